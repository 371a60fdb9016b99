/*
 * A background job that syncs YouTube data into the local Room database, in one of two modes
 * chosen by the "is_type_video" input. In refresh mode it splits the stored types into channel ids
 * and playlist ids and sends two batched requests without waiting for them. Their callbacks parse
 * each reply and rewrite titles and channel flags in one transaction. In video mode it fetches a
 * page of video ids for one type, then their details, and inserts new rows or updates existing
 * ones. The next page token and load-more flag in PrefUtils, keyed by type id, carry paging state
 * between runs.
 */
package com.health.afyajamii.service;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import android.arch.persistence.room.RoomSQLiteQuery;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.health.afyajamii.MyApplication;

import app.core.AppConfig;
import app.data.dao.AdHelper;
import app.data.dao.ContentDao;
import app.feed.db.YoutubeTypeDaoImpl;
import app.shared.core.data.dao.YoutubeVideoDaoImpl;
import app.feed.model.VideoItem2;
import app.feed.model.YoutubeType;
import app.ads.AppUtils;
import app.ads.PrefUtils;
import app.ads.TextFormatter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeTypeSyncWorker extends Worker {
  public YoutubeTypeSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
  }

  @NonNull
  @Override
  public Result doWork() {
    // Any exception from setup or refresh mode ends in Result.failure. The video mode has its own
    // inner catch, so errors there still reach the load-more reset and report success.
    try {
      final Context context = getApplicationContext();
      // The application context must be the MyApplication subclass, which supplies the DAO used
      // throughout.
      final ContentDao contentDao = ((MyApplication)context).getContentDao();
      final OkHttpClient okHttpClient = AdHelper.buildClient(true, 15, 20);
      // When the override is on, the dispatcher's per-host concurrency limit is set from
      // AppConfig. This governs the asynchronous calls queued in refresh mode.
      if(AppConfig.isClientOverrideEnabled()) okHttpClient.dispatcher().setMaxRequestsPerHost(AppConfig.getClientOverride());

      //==========check for channel data==================//
      final boolean isChannelId = getInputData().getBoolean("is_channel", true);
      final int typeId = getInputData().getInt("id", 0);
      final boolean isTypeVideo = getInputData().getBoolean("is_type_video", true);

      //==============refresh the saved channels and playlists============//
      if(!isTypeVideo) {
        final List<YoutubeType> youtubeTypes = contentDao.getYoutubeTypes();
        // With no stored types there is nothing to refresh, so the run fails rather than sending
        // empty-id requests.
        if(youtubeTypes.isEmpty()) return Result.failure();

        final List<String> channelIds = new ArrayList<>();
        final List<String> playlistIds = new ArrayList<>();
        // The list is split on the stored flag, keeping order. For example, stored types A
        // (channel), B (playlist) and C (channel) give "A,C" for channels and "B" for playlists.
        for(final YoutubeType youtubeType : youtubeTypes) {
          final boolean isChannel = youtubeType.isChannel == 1;
          if(isChannel) channelIds.add(youtubeType.uniqueId);
          else playlistIds.add(youtubeType.uniqueId);
        }

        final String channelIdsAll = TextUtils.join(",", channelIds);
        String channelsUrl = AppUtils.channelsUrl(channelIdsAll);

        final String playlistsUrl = AppUtils.playlistsUrl(TextUtils.join(",", playlistIds));

        // Both calls go to OkHttp's dispatcher threads and doWork does not wait for them. Success
        // is returned while responses may still be pending, and the database writes happen later
        // in the callbacks.
        enqueueRequest(context, contentDao, okHttpClient, channelsUrl);

        enqueueRequest(context, contentDao, okHttpClient, playlistsUrl);
      } else {
        final String uniqueId = getInputData().getString("unique_id");
        final boolean isLoadMore = getInputData().getBoolean("is_load_more", false);

        //=====build the request url with the next page token===============//
        String requestUrl = "";
        if(isLoadMore) {
          final String nextPageToken = PrefUtils.getNextPageToken(context, typeId);
          if(!TextUtils.isEmpty(nextPageToken)) {
            // When loading more with no stored token, requestUrl stays empty.
            requestUrl = isChannelId ? AppUtils.channelVideosUrl(uniqueId, nextPageToken, true) :
                    AppUtils.playlistItemsUrl(uniqueId, nextPageToken, true);
          }
        } else {
          // The first page is requested with an empty token and the flag false. The load-more
          // branch above passes the stored token and true.
          requestUrl = isChannelId ? AppUtils.channelVideosUrl(uniqueId, "", false) :
                  AppUtils.playlistItemsUrl(uniqueId, "", false);
        }

        try {
          // Besides returning ids, this call stores the next page token in PrefUtils. The token is
          // saved even if the detail fetch below fails.
          final List<String> videoIds = fetchVideoIds(context, okHttpClient, typeId, requestUrl, isChannelId);

          if(!videoIds.isEmpty()) {
            // All ids from one page are joined so their details arrive in a single request.
            final String videoIdsAll = TextUtils.join(",", videoIds);
            String videoDetailsUrl = AppUtils.videosUrl(videoIdsAll);

            fetchAndSaveVideoDetails(contentDao, okHttpClient, typeId, videoDetailsUrl);
          }
        } catch (Exception e) {
          // Errors here are only logged. The load-more flag is still cleared and the job still
          // reports success.
          e.printStackTrace();
        }

        //===complete loading more===//
        PrefUtils.setLoadMore(context, typeId, false);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return Result.failure();
    }
    return Result.success();
  }

  /**
   * Transport failures are ignored. Any received response, successful or not, goes to
   * parseAndSaveTypes, and the finally block closes it whatever the parser does.
   */
  public final void enqueueRequest(Context context, ContentDao dao, OkHttpClient client, String url) {
    final Request request = new Request.Builder().url(HttpUrl.get(url)).build();
    final Call call = client.newCall(request);
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
      }

      @Override
      public void onResponse(Call call, Response response) {
        try {
          parseAndSaveTypes(context, response, dao);
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          try {
            response.close();
          } catch (Exception ep) { ep.printStackTrace(); }
        }
      }
    });
  }

  public final void parseAndSaveTypes(Context context, Response response, ContentDao dao)
          throws IOException, JSONException {
    // A non-2xx reply is dropped without reading its body. The caller's finally block still closes
    // it.
    if(!response.isSuccessful()) return;

    final JSONObject jsonObject = new JSONObject(response.body().string());
    final JSONArray items = jsonObject.getJSONArray("items");

    final List<YoutubeType> youtubeTypes = new ArrayList<>();
    for(int i = 0; i < items.length(); i++) {
      // Each item is parsed on its own. Any exception, including one from the row lookup below,
      // drops only that item.
      try {
        final JSONObject obj = items.getJSONObject(i);
        final JSONObject snippet = obj.getJSONObject("snippet");
        final String id = obj.getString("id");
        String title;
        if(!snippet.isNull("title")) {
          title = snippet.getString("title");
        } else title = "";
        String defaultTitle;
        // A null or empty title is replaced by the platform's "untitled" string with angle
        // brackets removed. A literal fallback is used if the resource lookup throws.
        if(TextUtils.isEmpty(title)) {
          try {
            defaultTitle = context.getString(android.R.string.untitled)
                    .replaceAll("<", "").replaceAll(">", "");
          } catch (Exception e) {
            defaultTitle = "untitled";
          }
          title = defaultTitle;
        }

        // The variable is reused to hold the item's kind without its "youtube#" prefix.
        // "youtube#playlist" gives "playlist", so isChannel is false, isPlaylist is true and the
        // stored flag becomes 0. A missing kind counts as a channel. An unrecognised kind such as
        // "video" leaves both false and stores flag 1.
        defaultTitle = null;
        final boolean isChannel;
        if(!obj.isNull("kind")) {
          defaultTitle = obj.getString("kind")
                  .replace("youtube#", "");

          isChannel = defaultTitle.equalsIgnoreCase("channel");
        } else isChannel = true;

        final boolean isPlaylist;
        if(!isChannel && defaultTitle != null)
          isPlaylist = defaultTitle.equalsIgnoreCase("playlist");
        else isPlaylist = false;

        // The existing row is looked up by its API id. Its local id, uniqueId and orderNum are
        // carried over, so only the title and channel flag change.
        final YoutubeType youtubeType = dao.getYoutubeType(id);

        // only a playlist is stored with the channel flag cleared
        final YoutubeType updatable = new YoutubeType(youtubeType.id, youtubeType.uniqueId,
                title, (isChannel || !isPlaylist) ? 1 : 0, youtubeType.orderNum);

        youtubeTypes.add(updatable);
      } catch (Exception ep) {
        ep.printStackTrace();
      }
    }

    //=====save this to db===//
    if(!youtubeTypes.isEmpty()) {
      // The generated DAO is cast to reach its update adapter directly. All rows are written in
      // one transaction. If setTransactionSuccessful is not reached, endTransaction in the finally
      // block rolls the whole batch back.
      final YoutubeTypeDaoImpl typeDao = (YoutubeTypeDaoImpl) dao.database.youtubeTypeDao();
      typeDao.database.beginTransaction();
      try {
        typeDao.updateAdapter.handleMultiple(youtubeTypes);
        typeDao.database.setTransactionSuccessful();
      } finally {
        typeDao.database.endTransaction();
      }
    }
  }

  /**
   * Runs the call synchronously on the worker thread. The caller owns the returned response.
   */
  public final Response executeRequest(OkHttpClient client, String url) throws IOException {
    final Request request = new Request.Builder().url(HttpUrl.get(url)).build();
    return client.newCall(request).execute();
  }

  /**
   * isChannel selects where each item keeps its videoId: under "id" for channel listings, under
   * "contentDetails" for playlist items.
   */
  public final List<String> fetchVideoIds(Context context, OkHttpClient client, int typeId,
                                   String url, boolean isChannel) throws JSONException, IOException {
    final List<String> videoIds = new ArrayList<>();
    final Response response = executeRequest(client, url);
    if (response.isSuccessful()) {
      final JSONObject jsonObject = new JSONObject(response.body().string());
      // The stored token is compared with the response's trimmed token and is written only when
      // they differ, ignoring case. A stored "abc" and a received "abc " count as equal, so
      // nothing is written.
      String nextPageToken = PrefUtils.getNextPageToken(context, typeId);
      //==check for nextPageToken===//
      if(!jsonObject.isNull("nextPageToken")) {
        final String pageToken = jsonObject.getString("nextPageToken").trim();
        if(!nextPageToken.equalsIgnoreCase(pageToken)) {
          PrefUtils.setNextPageToken(context, typeId, pageToken);
        }
      } else {
        // A reply without nextPageToken marks the last page by storing an empty token. A later
        // load-more run then has no token to build its URL from.
        PrefUtils.setNextPageToken(context, typeId, "");
      }
      //====end checking====//

      final JSONArray items = jsonObject.getJSONArray("items");

      for(int i = 0; i < items.length(); i++) {
        try {
          final JSONObject obj = items.getJSONObject(i);

          // An item without the expected object or videoId is skipped, so the list can be shorter
          // than the items array.
          videoIds.add(obj.getJSONObject(isChannel ? "id" : "contentDetails").getString("videoId"));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else {
      // A failed reply is closed and the empty list is returned, so doWork skips the detail fetch.
      response.close();
    }

    return videoIds;
  }

  /**
   * Parses the details reply into VideoItem2 objects for the type. It then splits them into new
   * rows and rows already stored for the same type and video id, and writes each group in its own
   * transaction.
   */
  public final void fetchAndSaveVideoDetails(ContentDao dao, OkHttpClient client, int typeId, String url)
          throws IOException {
    final List<VideoItem2> items = new ArrayList<>();
    final Response response = executeRequest(client, url);

    if (response.isSuccessful()) {
      // The pattern groups digits in threes (1234567 would print as 1,234,567). It is passed to
      // AppUtils.formatCount for view counts.
      final DecimalFormat formatter = new DecimalFormat("#,###,###");

      final JSONObject jsonObject;
      try {
        jsonObject = new JSONObject(response.body().string());
        final JSONArray jsonItems = jsonObject.getJSONArray("items");

        for(int k = 0; k < jsonItems.length(); k++) {
          try {
            final JSONObject item = jsonItems.getJSONObject(k);

            final String id = item.getString("id");
            final JSONObject snippet = item.getJSONObject("snippet");
            final String videoTitle = snippet.getString("title");
            final String videoDate = snippet.getString("publishedAt");
            final JSONObject contentDetails = item.getJSONObject("contentDetails");
            final JSONObject statistics = item.getJSONObject("statistics");
            // getString throws when statistics, viewCount, title or publishedAt is missing. The
            // per-item catch then drops that video entirely.
            String viewCount = statistics.getString("viewCount");

            final String thumb = AppUtils.thumbnailUrl(snippet, id);
            final long time = TextFormatter.parseDateMillis(videoDate, true);

            String channelTitle;
            if(!snippet.isNull("channelTitle")) {
              channelTitle = snippet.getString("channelTitle");
            } else {
              channelTitle = "";
            }
            String duration;
            if(!contentDetails.isNull("duration")) {
              duration = contentDetails.getString("duration");
              if(!TextUtils.isEmpty(duration)) {
                duration = TextFormatter.formatDuration(duration);

                // If the first colon-separated field of the formatted duration starts with "0",
                // one leading character is removed. A formatted "05:30" has split[0] equal to
                // "05", so it becomes "5:30".
                final String[] split = TextUtils.split(duration,"\\:");
                if(split[0].startsWith("0")) {
                  duration =  duration.substring(1);
                }
              } else duration = "";
            } else {
              duration = "";
            }

            if(!TextUtils.isEmpty(viewCount)) {
              try {
                // If formatting throws, the raw count string from the response is kept.
                viewCount = AppUtils.formatCount(formatter, viewCount);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            items.add(new VideoItem2(typeId, id, videoTitle, channelTitle,
                    videoDate, time,  duration, viewCount, thumb));
          } catch (Exception ep) {
            ep.printStackTrace();
          }
        }
      } catch (Exception e) {
        // A failure reading or parsing the body as a whole leaves the list empty, so nothing is
        // written.
        e.printStackTrace();
      }
    } else {
      response.close();
    }

    if(!items.isEmpty()) {
      //========insert or update data====================//
      final List<VideoItem2> insertableVideos = new ArrayList<>();
      final List<VideoItem2> updatableVideos = new ArrayList<>();
      for(final VideoItem2 videoItem2 : items) {
        //=======search this video id============//
        boolean videoExists = false;

        try {
          // The lookup key is the pair (typeId, videoId). If the count query throws, the video is
          // treated as new and queued for insertion.
          videoExists = dao.countVideos(videoItem2.typeId, videoItem2.videoId) > 0;
        } catch (Exception e) {
          e.printStackTrace();
        }

        if(!videoExists) {
          insertableVideos.add(videoItem2);
        } else {
          // Existing rows are re-read with a raw Room query to recover their local primary key and
          // stored values.
          final YoutubeVideoDaoImpl videoDao = dao.database.youtubeVideoDao();
          final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                  "SELECT * FROM youtube_video WHERE type_id = ? AND video_id = ? LIMIT 1", 2);
          // Binding positions are 1-based and match the two placeholders declared in acquire. A
          // null videoId must be bound with bindNull, not bindString.
          query.bindLong(1, videoItem2.typeId);
          if(videoItem2.videoId == null) {
            query.bindNull(2);
          } else {
            query.bindString(2, videoItem2.videoId);
          }
          final Cursor cursor = videoDao.database.query(query);
          final VideoItem2 uniqueVideoItem2;
          try {
            final int idIndex = cursor.getColumnIndexOrThrow("id");
            final int typeIdIndex = cursor.getColumnIndexOrThrow("type_id");
            final int videoIdIndex = cursor.getColumnIndexOrThrow("video_id");
            final int titleIndex = cursor.getColumnIndexOrThrow("title");
            final int channelIndex = cursor.getColumnIndexOrThrow("channel");
            final int dateIndex = cursor.getColumnIndexOrThrow("date");
            final int dateMillisIndex = cursor.getColumnIndexOrThrow("date_millis");
            final int durationIndex = cursor.getColumnIndexOrThrow("duration");
            final int viewsIndex = cursor.getColumnIndexOrThrow("views");
            final int thumbUrlIndex = cursor.getColumnIndexOrThrow("thumb_url");
            if(cursor.moveToFirst()) {
              uniqueVideoItem2 = new VideoItem2();
              uniqueVideoItem2.id = cursor.getInt(idIndex);
              uniqueVideoItem2.typeId = cursor.getInt(typeIdIndex);
              uniqueVideoItem2.videoId = cursor.getString(videoIdIndex);
              uniqueVideoItem2.title = cursor.getString(titleIndex);
              uniqueVideoItem2.channel = cursor.getString(channelIndex);
              uniqueVideoItem2.date = cursor.getString(dateIndex);
              uniqueVideoItem2.dateMillis = cursor.getLong(dateMillisIndex);
              uniqueVideoItem2.duration = cursor.getString(durationIndex);
              uniqueVideoItem2.views = cursor.getString(viewsIndex);
              uniqueVideoItem2.thumbUrl = cursor.getString(thumbUrlIndex);
            } else {
              uniqueVideoItem2 = null;
            }
          } finally {
            cursor.close();
            // Releasing returns the pooled query object. This happens in finally so the pool is
            // refilled even if a column lookup throws.
            query.release();
          }

          // The merged row keeps the stored id, typeId, videoId and the stored duration. Title,
          // channel, date, dateMillis, views and thumbnail come from the fresh response.
          final VideoItem2 updatableVideoItem2 = new VideoItem2(uniqueVideoItem2.id,
                  uniqueVideoItem2.typeId, uniqueVideoItem2.videoId, videoItem2.title,
                  videoItem2.channel, videoItem2.date, videoItem2.dateMillis, uniqueVideoItem2.duration,
                  videoItem2.views, videoItem2.thumbUrl);
          updatableVideos.add(updatableVideoItem2);
        }
      }

      // Inserts and updates use separate transactions. If the insert batch throws, the exception
      // leaves the method before the update batch is tried.
      if(!insertableVideos.isEmpty()) {
        final YoutubeVideoDaoImpl videoDao = dao.database.youtubeVideoDao();
        videoDao.database.beginTransaction();
        try {
          videoDao.insertionAdapter.insert(insertableVideos);
          videoDao.database.setTransactionSuccessful();
        } finally {
          videoDao.database.endTransaction();
        }
      }

      if(!updatableVideos.isEmpty()) {
        final YoutubeVideoDaoImpl videoDao = dao.database.youtubeVideoDao();
        videoDao.database.beginTransaction();
        try {
          videoDao.updateAdapter.handleMultiple(updatableVideos);
          videoDao.database.setTransactionSuccessful();
        } finally {
          videoDao.database.endTransaction();
        }
      }
    }
  }
}
