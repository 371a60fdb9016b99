package app.feed.core.paging;

import android.arch.paging.PagedList;
import android.content.Context;
import android.text.TextUtils;

import com.health.afyajamii.viewmodel.YoutubeViewModel;

import app.ads.AppUtils;
import app.ads.PrefUtils;
import app.ads.TextFormatter;
import app.feed.db.TableDaoImpl;
import app.feed.model.VideoItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fills youtube_search for the query stored with PrefUtils.setSearchQuery: the first page of the
 * YouTube Data API search when the result list is empty, the next page (its token kept in PrefUtils,
 * so that a reopened search goes on) when its end is reached.
 * One request runs at a time, on the view model's network executor.
 */
public class VideosBoundaryCallback extends PagedList.BoundaryCallback<VideoItem> {

    private final YoutubeViewModel viewModel;
    private final AtomicBoolean loading = new AtomicBoolean();
    private final OkHttpClient client = new OkHttpClient();

    public VideosBoundaryCallback(YoutubeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onZeroItemsLoaded() {
        fetchPage("");
    }

    @Override
    public void onItemAtEndLoaded(VideoItem itemAtEnd) {
        String nextPageToken = PrefUtils.getSearchPageToken(viewModel.getApplication());
        if (!TextUtils.isEmpty(nextPageToken)) {
            fetchPage(nextPageToken);
        }
    }

    private void fetchPage(final String pageToken) {
        final Context context = viewModel.getApplication();
        final String query = PrefUtils.getSearchQuery(context);
        if (TextUtils.isEmpty(query) || !loading.compareAndSet(false, true)) {
            return;
        }
        viewModel.appExecutors.networkIo.execute(() -> {
            try {
                JSONObject search = getJson(client, AppUtils.searchUrl(query, pageToken));
                if (search == null) {
                    return;
                }
                PrefUtils.setSearchPageToken(context, search.optString("nextPageToken", ""));
                JSONArray items = search.getJSONArray("items");
                List<String> videoIds = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject id = items.getJSONObject(i).optJSONObject("id");
                    if (id != null && !TextUtils.isEmpty(id.optString("videoId"))) {
                        videoIds.add(id.optString("videoId"));
                    }
                }
                if (!videoIds.isEmpty()) {
                    JSONObject videos = getJson(client, AppUtils.videosUrl(TextUtils.join(",", videoIds)));
                    if (videos != null) {
                        saveVideos(videos.getJSONArray("items"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                loading.set(false);
            }
        });
    }

    private static JSONObject getJson(OkHttpClient client, String url) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() ? new JSONObject(response.body().string()) : null;
        }
    }

    /** Stores the videos in youtube_search in the order the API gave them. */
    private void saveVideos(JSONArray items) throws Exception {
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        List<VideoItem> videos = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String id = item.getString("id");
            JSONObject snippet = item.getJSONObject("snippet");
            JSONObject contentDetails = item.optJSONObject("contentDetails");
            JSONObject statistics = item.optJSONObject("statistics");
            String date = snippet.optString("publishedAt", "");
            String duration = contentDetails == null ? "" : contentDetails.optString("duration", "");
            // As in the channel lists: "04:07" shows as "4:07".
            if (!TextUtils.isEmpty(duration)) duration = TextFormatter.formatDuration(duration);
            String views = statistics == null ? "" : statistics.optString("viewCount", "");
            videos.add(new VideoItem(id, snippet.optString("title", ""), snippet.optString("channelTitle", ""), date,
                    TextUtils.isEmpty(date) ? 0 : TextFormatter.parseDateMillis(date, true),
                    duration.startsWith("0") ? duration.substring(1) : duration,
                    TextUtils.isEmpty(views) ? "" : AppUtils.formatCount(formatter, views),
                    AppUtils.thumbnailUrl(snippet, id)));
        }
        TableDaoImpl tableDao = (TableDaoImpl) viewModel.repository.database.videoDao();
        tableDao.database.beginTransaction();
        try {
            tableDao.insertionAdapter.insert(videos);
            tableDao.database.setTransactionSuccessful();
        } finally {
            tableDao.database.endTransaction();
        }
    }
}
