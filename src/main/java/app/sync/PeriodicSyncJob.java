package app.sync;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import b.b.j.a.u;

import com.health.afyajamii.MyApplication;

import app.core.AppConfig;
import app.data.dao.AdHelper;
import app.data.dao.ContentDao;
import app.feed.db.EntryDaoImpl;
import app.rss.reader.data.model.Entry;
import app.rss.reader.data.model.Feed;
import app.rss.reader.parser.JsonFeedParser;
import app.rss.reader.parser.XmlFeedParser;
import app.rss.reader.util.NotificationHelper;
import app.ads.PrefUtils;

import d.b.a.a.b_2;

import e.c0;
import e.s;
import e.w;
import e.y;
import e.z;

import g.b.h.g_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Periodic sync job registered under the tag "TAG_PERIODIC_JOB"; PeriodicJobCreator builds a new
 * instance for that tag.
 */
public class PeriodicSyncJob extends b_2 {

    public Context context;

    /**
     * Builds the schedule from the stored preferences. Any failure, such as a non-numeric
     * interval, is only printed, and nothing is scheduled.
     */
    public static void schedulePeriodicSync(Context context) {
        try {
            long sync_interval_in_minutes = Long.parseLong(PrefUtils.getSyncInterval(context));
            boolean sync_only_on_wifi = PrefUtils.getSyncNetwork(context).equals("WIFI_ONLY");
            d.b.a.a.l.c_2 builder = new d.b.a.a.l.c_2("TAG_PERIODIC_JOB");
            // The interval is stored in minutes. For example, "60" becomes 3,600,000 ms.
            long interval = TimeUnit.MINUTES.toMillis(sync_interval_in_minutes);
            d.b.a.a.d_2.a();
            // periodic job whose interval and flex both equal the sync interval
            u.m(interval, d.b.a.a.l.i, Long.MAX_VALUE, "intervalMs");
            builder.g = interval;
            u.m(interval, d.b.a.a.l.j_3, interval, "flexMs");
            builder.h = interval;
            // "WIFI_ONLY" requires an unmetered network. Every other setting only requires a
            // connection.
            builder.o = sync_only_on_wifi ? d.b.a.a.l.d_2.UNMETERED : d.b.a.a.l.d_2.CONNECTED;
            builder.i = true;
            builder.r = true;
            builder.a().h();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns FAILURE when sync is disabled, there are no feeds, or an error escapes the loop.
     * Otherwise it returns SUCCESS, even when some feeds failed.
     */
    @Override
    public b_2.c_2 f(b_2.b_3 params) {
        // sync feeds
        b_2.c_2 result = b_2.c_2.FAILURE;
        try {
            context = b().getApplicationContext();
            String sync_network = PrefUtils.getSyncNetwork(context);
            if (sync_network.equals("SYNC_DISABLE")) {
                return result;
            }
            final w client = AdHelper.createHttpClient(true, 15L, 20L);
            ContentDao dao = ((MyApplication) context).getRepository();
            ArrayList<Feed> feeds = (ArrayList<Feed>) dao.getFeeds();
            if (feeds.isEmpty()) {
                return result;
            }
            List<Long> entryIds;
            List<Long> allEntryIds = new ArrayList<>();
            for (Feed feed : feeds) {
                try {
                    // '%' is on the allowed list, so existing escapes are not encoded a second
                    // time.
                    String url = Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%");
                    if ((!TextUtils.isEmpty(url))) {
                        // fetchFeed returns null for a rejected response. That adds nothing and
                        // does not trigger the fallback; only an exception does.
                        entryIds = fetchFeed(dao, client, url);
                        if (entryIds != null && (!entryIds.isEmpty())) {
                            allEntryIds.addAll(entryIds);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from fetchFeed retries the same feed through
                    // fetchFeedWithJsoup, and then the loop moves on to the next feed.
                    e.printStackTrace();
                    String url = Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%");
                    if ((!TextUtils.isEmpty(url))) {
                        entryIds = fetchFeedWithJsoup(dao, url);
                        if (!entryIds.isEmpty()) {
                            allEntryIds.addAll(entryIds);
                        }
                    }
                }
            }
            if (!allEntryIds.isEmpty()) {
                // Reloads the stored rows by the returned IDs, so the notification shows what was
                // saved.
                List<Entry> newEntries = ((EntryDaoImpl) dao.database.articleDao()).getEntriesByIds(allEntryIds);
                if ((!newEntries.isEmpty())) {
                    //Show new entries notification
                    boolean show_notification = true;
                    try {
                        // Notifications stay on when the preference is missing or cannot be read.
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
        return b_2.c_2.SUCCESS;
    }

    /**
     * Matches by feed and URL first, then by feed, title and date. Matches are updated but keep
     * the stored id, feedId, url, unread, bookmarked and recentRead values; the rest are inserted.
     * A failed lookup counts as no match. Only the IDs of inserted rows are returned.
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
                        exists_by_date = dao.countEntriesByFeedTitleDate(entry.feedId, entry.title, entry.publishedDate) > 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!exists_by_date) {
                        insertList.add(entry);
                    } else {
                        Entry existingEntry = dao.getEntryByFeedAndUrl(entry.feedId, entry.url);
                        updateList.add(new Entry(existingEntry.id, existingEntry.feedId, entry.title, entry.author,
                                entry.content, entry.publishedDate, existingEntry.url, entry.thumbnail,
                                entry.category, entry.mediaUrl, existingEntry.unread, existingEntry.bookmarked, existingEntry.recentRead));
                    }
                } else {
                    Entry existingEntry = dao.getEntryByFeedAndUrl(entry.feedId, entry.url);
                    updateList.add(new Entry(existingEntry.id, existingEntry.feedId, entry.title, entry.author,
                            entry.content, entry.publishedDate, existingEntry.url, entry.thumbnail,
                            entry.category, entry.mediaUrl, existingEntry.unread, existingEntry.bookmarked, existingEntry.recentRead));
                }
            }
            if (!insertList.isEmpty()) {
                List<Long> insertedIds = dao.insertEntries(insertList);

                // When the insert returns no IDs, each one is looked up again by URL. A URL whose
                // lookup throws is skipped.
                if (!insertedIds.isEmpty())
                    entryIds.addAll(insertedIds);
                else {
                    for (Entry entry : insertList) {
                        try {
                            entryIds.add(((EntryDaoImpl) dao.database.articleDao()).getEntryIdByUrl(entry.url));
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
            // The maximum is parsed above, outside this try, so a non-numeric setting throws out
            // of saveNewEntries.
            try {
                List<Integer> keepIds = dao.getEntryIds();
                // The order of getEntryIds decides what survives. For example, with 120 IDs and
                // itemsToKeep 100, positions 100 to 119 are deleted.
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
                List<String> unreadUrls = dao.getUnreadUrls();
                if (!unreadUrls.isEmpty())
                    dao.setUnread(0, unreadUrls);
                List<String> bookmarkedUrls = dao.getBookmarkedUrls();
                if (!bookmarkedUrls.isEmpty())
                    dao.setBookmarked(1, bookmarkedUrls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entryIds;
    }

    /**
     * Exceptions from building or executing the request are not caught here, which is what sends
     * run() to the fallback. Parse or save errors are printed and give an empty list.
     */
    public final List<Long> fetchFeed(ContentDao dao, w client, String url) {
        List<Long> allEntryIds = new ArrayList<>();
        z request = new z.a().e(s.j(url)).a();
        c0 response = ((y) client.a(request)).b();
        if (response.e()) {
            try {
                List<Entry> entries;
                if (AppConfig.isJson())
                    entries = new JsonFeedParser().parseBody(1, response.h.b());
                else
                    entries = new XmlFeedParser().parseBody(1, response.h.b());
                allEntryIds.addAll(saveNewEntries(dao, entries));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not parsing succeeded. Errors while closing are only printed.
                try {
                    response.h.b().close();
                    response.h.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            return null;
        }
        return allEntryIds;
    }

    /**
     * Fallback for feeds whose fetchFeed threw. It never returns null, because run() calls
     * isEmpty() on the result without a check. Any error gives an empty list.
     */
    public final List<Long> fetchFeedWithJsoup(ContentDao dao, String url) {
        List<Long> entryIds = new ArrayList<>();
        try {
            g.b.f.c_2 connection = (g.b.f.c_2) PrefUtils.connect(url);
            connection.c(true);
            connection.e("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36");
            // 10 seconds as an int count of milliseconds: 10000.
            connection.d((int) TimeUnit.SECONDS.toMillis(10));

            g_2 response = connection.b();
            List<Entry> entries;
            if (AppConfig.isJson())
                entries = new JsonFeedParser().parseResponse(1, response);
            else
                entries = new XmlFeedParser().parseResponse(1, response);
            entryIds = saveNewEntries(dao, entries);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entryIds;
    }
}
