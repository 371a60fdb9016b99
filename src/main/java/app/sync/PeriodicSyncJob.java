/*
 * Schedules and runs background feed syncing. schedulePeriodicSync reads the interval and network
 * preferences and registers a periodic job under the tag that PeriodicJobCreator maps back to this
 * class. Each run goes through syncFeeds, which fetches every stored feed with OkHttp and falls
 * back to a Jsoup fetch when that throws. The body is parsed as JSON or XML depending on
 * AppConfig, and the entries are merged into the database by saveNewEntries. Ids of newly inserted
 * entries are gathered across feeds and shown in one notification. The context field is set at the
 * start of syncFeeds and read by saveNewEntries, so it must be assigned before any save runs.
 */
package app.sync;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.health.afyajamii.MyApplication;

import app.core.AppConfig;
import app.data.dao.AdHelper;
import app.data.dao.ContentDao;
import app.feed.model.Entry;
import app.feed.model.Feed;
import app.rss.reader.parser.JsonFeedParser;
import app.rss.reader.parser.XmlFeedParser;
import app.rss.reader.util.NotificationHelper;
import app.ads.PrefUtils;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Connection;
import org.jsoup.nodes.Document;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PeriodicSyncJob extends Job {

    /**
     * Assigned in syncFeeds before any feed is fetched, and read in saveNewEntries for the
     * max-stored-entries preference. On a fresh instance it is null until syncFeeds runs.
     */
    public Context context;

    /**
     * Any failure, such as a non-numeric interval preference that makes parseLong throw, is
     * printed and nothing is scheduled.
     */
    public static void schedulePeriodicSync(Context context) {
        try {
            long sync_interval_in_minutes = Long.parseLong(PrefUtils.getSyncInterval(context));
            boolean sync_only_on_wifi = PrefUtils.getSyncNetwork(context).equals("WIFI_ONLY");
            JobRequest.Builder builder = new JobRequest.Builder("TAG_PERIODIC_JOB");
            // For example, an interval preference of "60" gives 3,600,000 ms, used for both the
            // period and the flex below.
            long interval = TimeUnit.MINUTES.toMillis(sync_interval_in_minutes);
            // periodic job whose interval and flex both equal the sync interval
            builder.setPeriodic(interval, interval);
            // "WIFI_ONLY" maps to an unmetered network. Any other value, including "SYNC_DISABLE",
            // only requires a connection; the disabled case is handled when the job runs.
            builder.setRequiredNetworkType(sync_only_on_wifi ? JobRequest.NetworkType.UNMETERED : JobRequest.NetworkType.CONNECTED);
            builder.setRequirementsEnforced(true);
            // Replaces an already scheduled job with the same tag, so rescheduling after a
            // preference change does not stack a second periodic job.
            builder.setUpdateCurrent(true);
            builder.build().schedule();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Job.Result onRunJob(Job.Params params) {
        // Passes the application context because syncFeeds casts it to MyApplication to reach the
        // repository.
        return syncFeeds(getContext().getApplicationContext());
    }

    /** The run itself, shared with FeedPeriodicSyncWorker. */
    public final Job.Result syncFeeds(Context appContext) {
        // sync feeds
        Job.Result result = Job.Result.FAILURE;
        // FAILURE is returned when sync is disabled, when no feeds are stored, or when an
        // exception escapes the per-feed handling. Errors inside a single feed are caught per feed
        // and still end in SUCCESS.
        try {
            context = appContext;
            String sync_network = PrefUtils.getSyncNetwork(context);
            if (sync_network.equals("SYNC_DISABLE")) {
                return result;
            }
            // One client is built per run and shared by every feed fetch in the loop.
            final OkHttpClient client = AdHelper.createHttpClient(true, 15L, 20L);
            ContentDao dao = ((MyApplication) context).getRepository();
            List<Feed> feeds = dao.getFeeds();
            if (feeds.isEmpty()) {
                return result;
            }
            List<Long> entryIds;
            List<Long> allEntryIds = new ArrayList<>();
            for (Feed feed : feeds) {
                try {
                    // Uri.encode escapes every character except letters, digits and the listed
                    // ones. Because '%' and the URL punctuation are allowed, existing escapes and
                    // query separators pass through unchanged, while a space becomes %20.
                    String url = Uri.encode(feed.feedUrl, "@=&*+-_.,:!?()/~'%");
                    if ((!TextUtils.isEmpty(url))) {
                        // A non-2xx status makes fetchFeed return null, and the feed is skipped
                        // without trying the fallback. Only a thrown exception reaches the catch
                        // below.
                        entryIds = fetchFeed(dao, client, url, feed.id);
                        if (entryIds != null && (!entryIds.isEmpty())) {
                            allEntryIds.addAll(entryIds);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The url is encoded again because the variable from the try block is out of
                    // scope here.
                    String url = Uri.encode(feed.feedUrl, "@=&*+-_.,:!?()/~'%");
                    if ((!TextUtils.isEmpty(url))) {
                        entryIds = fetchFeedWithJsoup(dao, url, feed.id);
                        if (!entryIds.isEmpty()) {
                            allEntryIds.addAll(entryIds);
                        }
                    }
                }
            }
            if (!allEntryIds.isEmpty()) {
                // Only inserts add ids to this list, so the notification lists entries new to the
                // database and not entries that were updated.
                List<Entry> newEntries = dao.database.articleDao().getEntriesByIds(allEntryIds);
                if ((!newEntries.isEmpty())) {
                    //Show new entries notification
                    boolean show_notification = true;
                    try {
                        // The notification setting defaults to on, both when the preference is
                        // unset and when reading it throws.
                        show_notification = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notifications_new_unread_articles", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (show_notification) {
                        NotificationHelper helper = new NotificationHelper(context);
                        helper.showNewEntries(newEntries);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return Job.Result.SUCCESS;
    }

    /**
     * Each entry is matched first by feed and url, then by feed, title and date. A match is queued
     * for update through updated(), and anything else is queued for insert. A lookup that throws
     * counts as no match, so the entry falls through to the next check or to insert. Only the ids
     * of inserted rows are returned. An empty input returns an empty list and skips the pruning
     * and flag steps.
     */
    public final List<Long> saveNewEntries(ContentDao dao, List<Entry> entries) {
        // Save the new items in DB and compute the newly added items (used for notifications)
        List<Long> entryIds = new ArrayList<>();
        if (!entries.isEmpty()) {
            ArrayList<Entry> updateList = new ArrayList<>();
            ArrayList<Entry> insertList = new ArrayList<>();
            for (Entry entry : entries) {
                boolean exists = false;
                try {
                    exists = dao.countEntriesByFeedAndUrl(entry.feedId, entry.url) > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!exists) {
                    boolean exists_by_date = false;
                    try {
                        exists_by_date = dao.countEntriesByFeedTitleDate(entry.feedId, entry.title, entry.date) > 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!exists_by_date) {
                        insertList.add(entry);
                    } else {
                        Entry existingEntry = dao.getEntryByFeedTitleDate(entry.feedId, entry.title, entry.date);
                        // The count reported a match but the fetch found no row. The entry is then
                        // dropped rather than inserted as a duplicate.
                        if (existingEntry == null) continue;
                        updateList.add(updated(existingEntry, entry));
                    }
                } else {
                    Entry existingEntry = dao.getEntryByFeedAndUrl(entry.feedId, entry.url);
                    updateList.add(updated(existingEntry, entry));
                }
            }
            if (!insertList.isEmpty()) {
                List<Long> insertedIds = dao.insertEntries(insertList);

                if (!insertedIds.isEmpty())
                    entryIds.addAll(insertedIds);
                else {
                    // When insertEntries returns no ids, each inserted entry's id is looked up by
                    // its url. A lookup that throws leaves that entry out of the result.
                    for (Entry entry : insertList) {
                        try {
                            entryIds.add((long) dao.database.articleDao().getEntryIdByUrl(entry.url));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (!updateList.isEmpty()) {
                dao.updateEntries(updateList);
            }

            // Keep only the latest N entries
            int itemsToKeep = Integer.parseInt(PrefUtils.getMaxStoredEntries(context));
            try {
                List<Integer> keepIds = dao.getEntryIds();
                // Every id at index itemsToKeep or later is deleted. For example, with 100 ids and
                // a limit of 60, indexes 60 to 99, forty ids, are removed. Which entries these are
                // depends on the order in which getEntryIds returns them.
                if (!keepIds.isEmpty() && keepIds.size() > itemsToKeep) {
                    List<Integer> removeIds = new ArrayList<>();
                    for (int i = 0; i < keepIds.size(); i++) {
                        if (i > (itemsToKeep - 1))
                            removeIds.add(keepIds.get(i));
                    }
                    dao.deleteEntries(removeIds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // This runs after the inserts, updates and pruning, so it acts on the rows as they
                // stand after this save. An error here is printed, and the inserted ids are still
                // returned.
                List<String> readUrls = dao.getReadUrls();
                if (!readUrls.isEmpty())
                    dao.setUnread(0, readUrls);
                List<String> bookmarkedUrls = dao.getBookmarkedUrls();
                if (!bookmarkedUrls.isEmpty())
                    dao.setBookmarked(1, bookmarkedUrls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entryIds;
    }

    /** The fetched item over the stored row: the row keeps its id, feed, url and flags. */
    private static Entry updated(Entry existingEntry, Entry entry) {
        Entry updated = new Entry(existingEntry.id, existingEntry.feedId, entry.title, entry.author,
                entry.content, entry.date, existingEntry.url, entry.thumbUrl,
                entry.category, entry.excerpt, existingEntry.isUnread, existingEntry.isBookmarked, existingEntry.isRecentRead);
        // The fetched item's dateMillis is set after construction, replacing whatever the
        // constructor left in that field.
        updated.dateMillis = entry.dateMillis;
        return updated;
    }

    /**
     * Exceptions from building or executing the request are not caught here, which is what sends
     * syncFeeds() to the fallback. Parse or save errors are printed and give an empty list.
     */
    public final List<Long> fetchFeed(ContentDao dao, OkHttpClient client, String url, int feedId) throws IOException {
        List<Long> allEntryIds = new ArrayList<>();
        // HttpUrl.get throws IllegalArgumentException on a malformed url. That exception also
        // sends the feed to the Jsoup fallback in syncFeeds.
        Request request = new Request.Builder().url(HttpUrl.get(url)).build();
        Response response = client.newCall(request).execute();
        // Only 2xx codes count as success. Any other status closes the response and returns null.
        if (response.isSuccessful()) {
            try {
                List<Entry> entries;
                if (AppConfig.isJson())
                    entries = new JsonFeedParser().parseBody(feedId, response.body().byteStream());
                else
                    entries = new XmlFeedParser().parseBody(feedId, response.body().byteStream());
                allEntryIds.addAll(saveNewEntries(dao, entries));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the stream and the body in finally releases the connection whether
                // parsing succeeded or threw.
                try {
                    response.body().byteStream().close();
                    response.body().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            response.close();
            return null;
        }
        return allEntryIds;
    }

    /**
     * Fallback for feeds whose fetchFeed threw. It never returns null, because syncFeeds() calls
     * isEmpty() on the result without a check. Any error gives an empty list.
     */
    public final List<Long> fetchFeedWithJsoup(ContentDao dao, String url, int feedId) {
        List<Long> entryIds = new ArrayList<>();
        try {
            Connection connection = PrefUtils.connect(url);
            // With HTTP errors ignored, an error status still yields a Document, and the parser
            // receives that Document instead of an exception.
            connection.ignoreHttpErrors(true);
            connection.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36");
            // 10 seconds, which is 10,000 ms, for both connecting and reading the body.
            connection.timeout((int) TimeUnit.SECONDS.toMillis(10));

            // The parsers receive Jsoup's parsed Document here, not the raw byte stream that
            // fetchFeed passes.
            Document response = connection.get();
            List<Entry> entries;
            if (AppConfig.isJson())
                entries = new JsonFeedParser().parseResponse(feedId, response);
            else
                entries = new XmlFeedParser().parseResponse(feedId, response);
            entryIds = saveNewEntries(dao, entries);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entryIds;
    }
}
