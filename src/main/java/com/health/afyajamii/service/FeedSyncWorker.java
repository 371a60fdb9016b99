/*
 * Fetches feed entries in a WorkManager job, parses them and merges them into the local
 * repository. doWork reads its input, builds an OkHttp client, and then either runs one search
 * request or walks the stored feeds. The first feed with a usable URL is fetched synchronously
 * through requestFeed, and every later one is enqueued with a FeedSyncCallback that is given this
 * worker. requestFeed passes the response to handleResponse, and on an IOException falls back to a
 * Jsoup fetch through fetchPage and parseHtmlFeed. Both paths end in saveEntries, which sets the
 * outputData that doWork returns.
 */
package com.health.afyajamii.service;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.health.afyajamii.MyApplication;

import app.core.AppConfig;
import app.data.dao.AdHelper;
import app.data.dao.ContentDao;
import app.ads.AppUtils;
import app.ads.PrefUtils;
import app.sync.FeedSyncCallback;
import app.feed.core.parser.FeedParser;
import app.feed.core.parser.HtmlFeedParser;
import app.feed.model.Entry;
import app.feed.model.Feed;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;
import org.jsoup.Connection;
import org.jsoup.nodes.Document;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class FeedSyncWorker extends Worker {

    /**
     * Stays null until doWork assigns the application context. saveEntries reads it for the
     * max-entries preference, so doWork must run before any save.
     */
    public Context context;

    /** saveEntries sets it; doWork returns it with SUCCESS. */
    public Data outputData = Data.EMPTY;

    public FeedSyncWorker(@NonNull Context context,
                          @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Input keys are "id" (default 1, meaning all feeds), "is_search" and "search_query". Failure
     * is returned only for an empty feed list or an exception outside the per-feed loop. Success
     * carries outputData, which holds only changes made before the return.
     */
    @NonNull
    @Override
    public Result doWork() {
        try {

            context = getApplicationContext();
            ContentDao repo =
                    ((MyApplication) context).getRepository();

            int categoryId = getInputData().getInt("id", 1);
            boolean isSearch = getInputData().getBoolean("is_search", false);
            // Data.getString returns null when the key is absent, and that null is passed on
            // unchanged to the search URL builders.
            String query = getInputData().getString("search_query");

            OkHttpClient client = AdHelper.createHttpClient(true, 15L, 20L);

            if (AppConfig.isLimitOkhttpRequests()) {
                // OkHttp's dispatcher applies this per-host cap to enqueued calls, which limits
                // the later feeds. The synchronous execute in requestFeed is not counted against
                // it.
                client.dispatcher().setMaxRequestsPerHost(AppConfig.getOkhttpMaxRequests());
            }

            // ===== SEARCH MODE =====
            if (isSearch) {

                String urlSearch = AppConfig.isGoogleJson() ?
                        AppUtils.getJsonSearchUrl(query) :
                        AppUtils.getSearchUrl(query);

                // Search results are stored under feed id 1. An exception thrown out of
                // requestFeed here, such as an unparsable URL, reaches the outer catch and yields
                // Result.failure.
                requestFeed(repo, client, 1, urlSearch, true);

                return Result.success(outputData);
            }

            // ===== FEEDS =====
            List<Feed> feeds;

            if (categoryId == 1) {
                feeds = repo.getFeeds();
            } else {
                feeds = repo.getFeedsByCategory(categoryId);
            }

            // No feeds means no request is made at all.
            if (feeds.isEmpty()) return Result.failure();

            // The first feed is fetched synchronously, the rest are enqueued
            boolean isFetchFirstPage = true;

            for (Feed feed : feeds) {
                try {

                    int currentFeedId = feed.id;

                    // The listed characters are left as they are, so separators such as "/", "?"
                    // and "&" survive while spaces and other characters are percent-encoded. "%"
                    // is in the list, so existing escapes are not encoded a second time.
                    String encodedUrl = Uri.encode(
                            feed.feedUrl,
                            "@=&*+-_.,:!?()/~'%"
                    );

                    // Uri.encode returns null for a null input, and isEmpty covers both null and
                    // "". A skipped feed does not use up the synchronous first-page slot.
                    if (TextUtils.isEmpty(encodedUrl)) continue;

                    // Only this request finishes before doWork returns. Enqueued calls complete on
                    // dispatcher threads afterwards and cannot change the Result already returned.
                    if (isFetchFirstPage) {

                        isFetchFirstPage = false;
                        requestFeed(repo, client, currentFeedId, encodedUrl, false);

                    } else {

                        // HttpUrl.parse returns null for a malformed URL, and the builder then
                        // throws. The catch below logs that and moves on to the next feed.
                        Request request = new Request.Builder()
                                .url(HttpUrl.parse(encodedUrl))
                                .build();

                        Call call = client.newCall(request);

                        call.enqueue(new FeedSyncCallback(this, encodedUrl, repo, currentFeedId));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure();
        }

        return Result.success(outputData);
    }

    /**
     * Runs the call on the caller's thread. Only an IOException, such as a timeout or connection
     * failure, triggers the synchronous Jsoup fallback on the same URL. A non-2xx response is not
     * an IOException, so it goes to handleResponse instead, and other runtime exceptions propagate
     * to the caller.
     */
    public final void requestFeed(
            ContentDao repo,
            OkHttpClient client,
            int feedId,
            String url,
            boolean isSearch) {

        try {

            Request request = new Request.Builder()
                    .url(HttpUrl.parse(url))
                    .build();

            Response response = client.newCall(request).execute();

            handleResponse(response, repo, feedId, isSearch);

        } catch (IOException e) {

            e.printStackTrace();

            fetchPage(repo, feedId, url, isSearch, false);
        }
    }

    /**
     * Loads the page with Jsoup and picks a parser from the search flag and AppConfig. Search uses
     * FeedParser, on JSON when isGoogleJson is set and on the Document otherwise. Non-search uses
     * FeedParser when isJson is set and HtmlFeedParser otherwise. Any exception is logged, and
     * then nothing is saved.
     */
    public final void parseHtmlFeed(
            ContentDao repo,
            int feedId,
            String url,
            boolean isSearch) {

        try {

            Connection conn =
                    PrefUtils.connect(url);

            // 10 seconds converts to 10000 ms, which Jsoup takes as an int.
            conn.timeout((int) TimeUnit.SECONDS.toMillis(10));

            conn.userAgent(
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) " +
                            "AppleWebKit/537.36 (KHTML, like Gecko) " +
                            "Chrome/67.0.3396.99 Safari/537.36"
            );

            // Without this, Jsoup throws on 4xx or 5xx statuses. With it, the error page body is
            // parsed like any other page.
            conn.ignoreHttpErrors(true);

            Document doc = conn.get();

            List<Entry> entries;

            if (isSearch) {

                FeedParser parser =
                        new FeedParser();

                if (AppConfig.isGoogleJson()) {

                    // The JSON text is taken from the parsed document's body text rather than from
                    // the raw response.
                    JSONObject jsonObject =
                            new JSONObject(doc.body().text());

                    entries = parser.parseJson(
                            feedId,
                            jsonObject
                    );

                } else {

                    entries = parser.parseDocument(feedId, doc);
                }

            } else {

                if (AppConfig.isJson()) {

                    FeedParser parser =
                            new FeedParser();

                    entries = parser.parseDocument(feedId, doc);

                } else {

                    HtmlFeedParser parser =
                            new HtmlFeedParser();

                    entries = parser.parseDocument(feedId, doc);
                }
            }

            saveEntries(repo, entries, feedId);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * With async true, parseHtmlFeed runs on a newly created single-thread executor and this
     * method returns at once. With false, it runs on the calling thread, which is how requestFeed
     * calls it.
     */
    public final void fetchPage(
            ContentDao repo,
            int feedId,
            String link,
            boolean isSearch,
            boolean async) {

        if (async) {

            Executor executor =
                    Executors.newSingleThreadExecutor();

            ExecutorService executorService =
                    Executors.newFixedThreadPool(3);

            Handler handler =
                    new Handler(Looper.getMainLooper());

            executor.execute(() ->

                    parseHtmlFeed(
                            repo,
                            feedId,
                            link,
                            isSearch
                    )
            );

        } else {

            parseHtmlFeed(
                    repo,
                    feedId,
                    link,
                    isSearch
            );
        }
    }

    /**
     * An empty list returns at once, so the trim and flag steps below run only when at least one
     * entry was parsed. Duplicate lookups use each entry's own feedId field, not the feedId
     * argument.
     */
    public final void saveEntries(
            ContentDao repo,
            List<Entry> entries,
            int feedId) {

        if (!entries.isEmpty()) {

            List<Entry> entriesToInsert =
                    new ArrayList<>();

            List<Entry> entriesToUpdate =
                    new ArrayList<>();

            // ===== CHECK DUPLICATES =====
            for (Entry entry : entries) {

                // If a lookup throws, the flag stays false, so the entry is treated as unmatched.
                // If both lookups throw, the entry is inserted.
                boolean existingUrl = false;

                try {

                    existingUrl =
                            repo.countEntriesByFeedAndUrl(
                                    entry.feedId,
                                    entry.url
                            ) > 0;

                } catch (Exception e) {

                    e.printStackTrace();
                }

                // Example: an entry whose URL is not stored and whose feed, title and date match
                // no row is inserted. An entry whose URL is already stored skips the title and
                // date check and goes straight to the update branch.
                if (!existingUrl) {

                    boolean existingTitleDateFeed = false;

                    try {

                        existingTitleDateFeed =
                                repo.countEntriesByFeedTitleDate(
                                        entry.feedId,
                                        entry.title,
                                        entry.date
                                ) > 0;

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    if (!existingTitleDateFeed) {

                        entriesToInsert.add(entry);

                        continue;
                    }
                }

                // A match on title and date with a different URL still reaches this update branch,
                // and is looked up by them. The stored row keeps its id, feed, URL, read,
                // bookmarked and recent-read values; all other fields come from the fetched entry.
                Entry existingEntry = existingUrl ?
                        repo.getEntryByFeedAndUrl(
                                entry.feedId,
                                entry.url
                        ) : repo.getEntryByFeedTitleDate(entry.feedId, entry.title, entry.date);

                // The row can be gone between the count and this fetch. The entry is then dropped,
                // neither inserted nor updated.
                if (existingEntry == null) continue;

                Entry updatedEntry = new Entry(
                        existingEntry.id,
                        existingEntry.feedId,
                        entry.title,
                        entry.author,
                        entry.content,
                        entry.date,
                        existingEntry.url,
                        entry.thumbUrl,
                        entry.category,
                        entry.excerpt,
                        existingEntry.isUnread,
                        existingEntry.isBookmarked,
                        existingEntry.isRecentRead
                );
                // dateMillis is not a constructor argument, so it is copied separately from the
                // fetched entry.
                updatedEntry.dateMillis = entry.dateMillis;

                entriesToUpdate.add(updatedEntry);
            }

            // ===== INSERT NEW =====
            if (!entriesToInsert.isEmpty()) {

                repo.insertEntries(entriesToInsert);

                // The new-entries flag is set only when the worker input id is 1, which is also
                // the value used when no id was given. If nothing is inserted, outputData keeps
                // its previous value, which starts as Data.EMPTY.
                if (getInputData().getInt("id", 1) == 1) {

                    try {

                        Map<String, Object> output =
                                new HashMap<>();

                        output.put(
                                "hasNewEntries",
                                Boolean.TRUE
                        );

                        // Data.Builder.putAll accepts only the value types Data supports. A
                        // Boolean is one of them.
                        outputData = new Data.Builder().putAll(output).build();

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }

            // ===== UPDATE EXISTING =====
            if (!entriesToUpdate.isEmpty()) {

                // Updates run after inserts, and both run before the trim below, so rows inserted
                // in this call can themselves be deleted by the limit.
                repo.updateEntries(
                        entriesToUpdate
                );
            }

            // ===== ENTRY LIMIT =====
            int entriesLimit = Integer.parseInt(
                    PrefUtils.getMaxEntries(context)
            );

            // entriesLimit is parsed above this try, so a non-numeric preference throws out of
            // saveEntries and skips both the trim and the flag steps. The callers handleResponse
            // and parseHtmlFeed catch and log it.
            try {

                List<Integer> ids = repo.getEntryIds();

                if (!ids.isEmpty()
                        && ids.size() > entriesLimit) {

                    // Keeps the first entriesLimit ids in the order getEntryIds returns them
                    // and deletes the rest. For example, with a limit of 100 and 130 ids, indices
                    // 100 to 129 are deleted and 100 remain.
                    int lastKeptIndex = entriesLimit - 1;

                    List<Integer> listToDelete =
                            new ArrayList<>();

                    // Indices at or below lastKeptIndex are kept. A limit of 0 makes lastKeptIndex
                    // -1, so every id is deleted.
                    for (int i = 0; i < ids.size(); i++) {

                        if (i > lastKeptIndex) {

                            listToDelete.add(ids.get(i));
                        }
                    }

                    repo.deleteEntries(listToDelete);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            // ===== UNREAD AND BOOKMARKED PAGES =====
            try {

                // Each call is skipped when its URL list is empty. The read list is written with
                // 0 and the bookmarked list with 1.
                List<String> readUrls =
                        repo.getReadUrls();

                if (!readUrls.isEmpty()) {

                    repo.setUnread(
                            0,
                            readUrls
                    );
                }

                List<String> bookmarkedUrls =
                        repo.getBookmarkedUrls();

                if (!bookmarkedUrls.isEmpty()) {

                    repo.setBookmarked(
                            1,
                            bookmarkedUrls
                    );
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Only a successful (2xx) response is parsed and saved. Any other status produces no entries
     * and no Jsoup fallback. The body stream and then the body are closed in the finally blocks
     * whatever the status.
     */
    public final void handleResponse(
            Response response,
            ContentDao repo,
            int feedId,
            boolean isSearch) {

        try {

            if (response.isSuccessful()) {

                try {

                    List<Entry> entries =
                            new ArrayList<>();

                    // The parser choice matches parseHtmlFeed, except that the stream-based parse
                    // methods read the response bytes directly.
                    if (isSearch) {

                        FeedParser parser =
                                new FeedParser();

                        if (AppConfig.isGoogleJson()) {

                            // Google JSON search reads the whole body into a UTF-8 string first,
                            // because JSONObject needs text rather than a stream.
                            String data =
                                    IOUtils.toString(
                                            response.body().byteStream(),
                                            Charset.forName("UTF-8")
                                    );

                            JSONObject jsonObject =
                                    new JSONObject(data);

                            entries.addAll(
                                    parser.parseJson(
                                            feedId,
                                            jsonObject
                                    )
                            );

                        } else {

                            entries.addAll(
                                    parser.parseStream(
                                            feedId,
                                            response.body().byteStream()
                                    )
                            );
                        }

                    } else {

                        if (AppConfig.isJson()) {

                            FeedParser parser =
                                    new FeedParser();

                            entries.addAll(
                                    parser.parseStream(
                                            feedId,
                                            response.body().byteStream()
                                    )
                            );

                        } else {

                            HtmlFeedParser parser =
                                    new HtmlFeedParser();

                            entries.addAll(
                                    parser.parseStream(
                                            feedId,
                                            response.body().byteStream()
                                    )
                            );
                        }
                    }

                    // If a parser throws, the catch below runs before this line, so a failed parse
                    // saves nothing rather than part of the entries.
                    saveEntries(
                            repo,
                            entries,
                            feedId
                    );

                } catch (Exception e) {

                    e.printStackTrace();

                } finally {

                    try {

                        response.body().byteStream().close();

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            try {

                // This outer close runs for unsuccessful responses too, so every response body is
                // released, whether or not it was parsed.
                response.body().close();

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
}
