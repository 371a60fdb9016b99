/*
 * Runs feed sync end to end against a local feed server that is started once for the class. It
 * covers one-off FeedSyncWorker runs for all feeds and for one category, a repeat refresh, the
 * storage limit, search, the WorkManager periodic worker and the android-job periodic job. Each
 * test starts from the seeded database, queues work, waits for it to finish and for every HTTP
 * call it started to drain, and then reads entries back through the DAO on a background thread.
 * readdress and activateRemoteConfig change stored rows and the remote configuration in place, so
 * a second run meets a known difference.
 */
package com.health.afyajamii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.preference.PreferenceManager;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.health.afyajamii.service.FeedPeriodicSyncWorker;
import com.health.afyajamii.service.FeedSyncWorker;
import com.health.afyajamii.viewmodel.EntryViewModel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.ads.HttpClientHolder;
import app.feed.db.FeedDaoImpl;
import app.feed.model.Entry;
import app.feed.model.Feed;
import app.sync.PeriodicJobCreator;
import app.sync.PeriodicSyncJob;
import local.FeedServer;

/**
 * Feed sync against the local feed server: the seeded feeds are the WordPress JSON feed (1), RSS
 * (2), Atom (3) and an HTML page (4) that stubs/local/feeds serves.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppTestBase {

    /**
     * Shared by every test in the class; it is started before the first test and stopped after the
     * last, so no test may stop it.
     */
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Every test starts from the same seeded feeds, so the counts below are for a single run
        // on them.
        openSeededDatabase();
    }

    @Test
    public void refreshOfAllFeedsStoresRssAtomJsonAndHtmlEntries() throws Exception {
        // As the entry list queues and follows it: the view model's request, observed by its tag.
        EntryViewModel viewModel = new EntryViewModel(app);
        List<List<WorkInfo>> changes = new ArrayList<>();
        // observeForever records every emission of the tag's work list, including those before the
        // work is done, and the last one is the current state. The tag ends in the id passed to
        // enqueueFeedRefresh, so the two must match.
        viewModel.workManager.getWorkInfosByTagLiveData("tag_feed_refresh_work1").observeForever(changes::add);
        viewModel.enqueueFeedRefresh(1);
        // Waits until the latest emitted list has a first element in a finished state; a missing
        // or empty list yields null and the wait goes on.
        WorkInfo info = waitFor(() -> {
            List<WorkInfo> last = changes.isEmpty() ? null : changes.get(changes.size() - 1);
            return last != null && !last.isEmpty() && last.get(0).getState().isFinished() ? last.get(0) : null;
        });
        // The work can finish while calls it started are still running, so the counts below are
        // read only after the client has none left.
        awaitCalls();
        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());

        // The four seeded feeds yield 2, 3, 2 and 2 entries, nine in all, which is the total both
        // periodic runs below expect.
        assertEquals(2, entries(1).size());
        assertEquals(3, entries(2).size());
        assertEquals(2, entries(3).size());
        assertEquals(2, entries(4).size());

        Entry json = entry(1, "https://www.afyajamii.co.ke/2026/12/diabetes-diet/");
        assertEquals("A diet for diabetes", json.title);
        assertEquals("https://www.afyajamii.co.ke/images/diabetes.jpg", json.thumbUrl);
        assertEquals(1797249600000L, json.dateMillis);
        // A newly stored entry is unread, flag 1.
        assertEquals(1, json.isUnread);
        Entry rss = entry(2, "https://www.who.int/news/item/malaria-vaccine-rollout");
        assertEquals("News desk", rss.author);
        assertEquals("The malaria vaccine is now given in more districts.", rss.excerpt);
        assertEquals("https://www.who.int/images/malaria.jpg", rss.thumbUrl);
        assertEquals(1797238800000L, rss.dateMillis);
        Entry atom = entry(3, "https://blogs.cdc.gov/sleep-and-your-heart/");
        assertEquals("Dr. Wanjiru", atom.author);
        assertTrue(atom.content.contains("keep the heart healthy"));
        Entry html = entry(4, "https://www.health.go.ke/news/measles-campaign");
        assertEquals("Measles campaign starts on Monday", html.title);
        assertEquals("https://www.health.go.ke/images/measles.jpg", html.thumbUrl);
        // The first feed (id 1) was fetched in doWork and had new entries.
        assertTrue(info.getOutputData().getBoolean("hasNewEntries", false));
    }

    @Test
    public void refreshOfOneCategoryGoesOnPastAFailingFeed() throws Exception {
        bg(() -> {
            // Feed 3 is repointed at an address the server lacks, so its fetch fails. A second
            // feed in the same category is inserted with id 0, pointing at the HTML page, so the
            // database assigns its id. The check on feed 5 relies on that id being 5, after the
            // four seeded feeds.
            dao.updateFeed(new Feed(3, 3, "CDC Blogs", "https://blogs.cdc.gov/feed/missing/", "https://blogs.cdc.gov"));
            ((FeedDaoImpl) dao.database.feedDao()).insertionAdapter.insert(
                    new Feed(0, 3, "Ministry", "https://www.health.go.ke/news", "https://www.health.go.ke"));
            return null;
        });
        refresh(new Data.Builder().putInt("id", 3).build());

        // Nothing is stored for the failing feed, yet the other feed of category 3 still gets its
        // two entries, and feeds outside the category stay empty.
        assertEquals(0, entries(3).size());
        assertEquals(2, entries(5).size());
        assertEquals(0, entries(1).size() + entries(2).size() + entries(4).size());
    }

    @Test
    public void secondRefreshUpdatesRowsAndKeepsTheirState() throws Exception {
        Data input = new Data.Builder().putInt("id", 2).build();
        refresh(input);
        Entry first = entry(2, "https://www.who.int/news/item/clean-water-cholera");
        List<String> url = Collections.singletonList(first.url);
        bg(() -> {
            // The row is marked read and bookmarked so the second refresh can be checked for
            // keeping what the user set.
            dao.setUnread(0, url);
            dao.setBookmarked(1, url);
            return null;
        });
        // A stored row whose post now comes under a new address is found by its title and date.
        String moved = readdress("https://www.who.int/news/item/malaria-vaccine-rollout");

        WorkInfo second = refresh(input);

        // Still three rows: the moved row was matched and refreshed, not inserted again as a new
        // one.
        assertEquals(3, entries(2).size());
        assertEquals("The malaria vaccine is now given in more districts.", entry(2, moved).excerpt);
        Entry again = entry(2, first.url);
        // Same id, read flag, bookmark and date: the refresh rewrites the feed's fields in place
        // and leaves these alone.
        assertEquals(first.id, again.id);
        assertEquals(0, again.isUnread);
        assertEquals(1, again.isBookmarked);
        assertEquals(first.dateMillis, again.dateMillis);
        // Nothing new arrived, so the output flag is false.
        assertFalse(second.getOutputData().getBoolean("hasNewEntries", false));
    }

    @Test
    public void storageLimitKeepsTheNewestEntries() throws Exception {
        // The limit is stored as a string and applies to the whole entries table, not to each
        // feed.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("items_storage_limit", "3").commit();

        refresh(new Data.Builder().putInt("id", 2).build());

        List<Entry> kept = entries(2);
        // Feed 2's three entries exactly fill the limit.
        assertEquals(3, kept.size());
        refresh(new Data.Builder().putInt("id", 3).build());
        // Feed 3 adds two more, five in all, and the trim brings the whole table back down to
        // three.
        assertEquals(3, (int) bg(() -> dao.getEntryIds().size()));
        // The newest three by date stay: Atom's 14 Dec entry and RSS's 14 and 13 Dec entries.
        assertNotNull(entry(3, "https://blogs.cdc.gov/sleep-and-your-heart/"));
        assertEquals(1, entries(3).size());
        // One of feed 2's three rows is dropped, and the hand-washing entry is that one.
        assertEquals(2, entries(2).size());
        assertNull(entry(2, "https://www.who.int/news/item/hand-washing-week"));
    }

    @Test
    public void searchStoresTheMatchingResultsUnderFeedOne() throws Exception {
        // Both keys are set before each search so the worker reads them from the active
        // configuration.
        activateRemoteConfig("site_url", "https://www.afyajamii.co.ke", "is_google_json", "false");
        refresh(new Data.Builder().putBoolean("is_search", true).putString("search_query", "diabetes").build());
        // A search with is_google_json false stores its single match under feed 1.
        assertEquals(1, entries(1).size());
        assertEquals("A diet for diabetes", entries(1).get(0).title);

        activateRemoteConfig("site_url", "https://www.afyajamii.co.ke", "is_google_json", "true");
        refresh(new Data.Builder().putBoolean("is_search", true).putString("search_query", "pressure").build());
        // With is_google_json true the search leaves two rows in feed 1, one of them the
        // blood-pressure post.
        assertEquals(2, entries(1).size());
        assertNotNull(entry(1, "https://www.afyajamii.co.ke/2026/12/blood-pressure/"));
    }

    @Test
    public void periodicWorkerIsScheduledBySettingsAndItsRunSyncsAndNotifies() throws Exception {
        // The interval is a string of minutes, and WIFI_ONLY is read as the network requirement
        // when the work is scheduled.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("sync_interval_minutes", "30").putString("synchronization", "WIFI_ONLY").commit();

        FeedPeriodicSyncWorker.schedulePeriodicWork(app);

        JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // WorkManager hands the periodic work to the platform JobScheduler here, so the pending
        // job carries the interval and network type it was given.
        JobInfo job = waitFor(() -> jobScheduler.getAllPendingJobs().isEmpty() ? null : jobScheduler.getAllPendingJobs().get(0));
        assertTrue(job.isPeriodic());
        // 30 minutes is 1,800,000 ms, and WIFI_ONLY maps to an unmetered network.
        assertEquals(TimeUnit.MINUTES.toMillis(30), job.getIntervalMillis());
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, job.getNetworkType());

        // The platform starts each period; one run of the worker itself:
        WorkInfo run = run(new OneTimeWorkRequest.Builder(FeedPeriodicSyncWorker.class).build());
        assertEquals(WorkInfo.State.SUCCEEDED, run.getState());
        // A run on the seeded database stores all nine entries and posts one notification whose
        // title carries that count.
        assertEquals(9, (int) bg(() -> dao.getEntryIds().size()));
        assertEquals(1, notifications().size());
        assertEquals("9 new articles", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        FeedPeriodicSyncWorker.cancelPeriodicWork();
        // get(0) assumes the unique name still lists the work; the wait ends once that work reads
        // CANCELLED.
        waitFor(() -> WorkManager.getInstance().getWorkInfosForUniqueWork(FeedPeriodicSyncWorker.WORK_NAME)
                .get().get(0).getState() == WorkInfo.State.CANCELLED ? true : null);
    }

    @Test
    public void androidJobIsScheduledAndItsRunNotifiesOnlyOfNewEntries() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("sync_interval_minutes", "60").putString("synchronization", "WIFI_ONLY").commit();

        // Schedules through JobManager using the same two preferences as the WorkManager test.
        PeriodicSyncJob.schedulePeriodicSync(app);

        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag("TAG_PERIODIC_JOB");
        // One scheduling call leaves exactly one request under the tag.
        assertEquals(1, requests.size());
        JobRequest request = requests.iterator().next();
        assertEquals(TimeUnit.MINUTES.toMillis(60), request.getIntervalMs());
        assertEquals(JobRequest.NetworkType.UNMETERED, request.requiredNetworkType());

        // The job is made by the creator from its tag, and syncFeeds is called directly instead of
        // waiting for the schedule.
        PeriodicSyncJob job = (PeriodicSyncJob) new PeriodicJobCreator().create("TAG_PERIODIC_JOB");
        assertEquals(com.evernote.android.job.Job.Result.SUCCESS, bg(() -> job.syncFeeds(app)));
        assertEquals(9, (int) bg(() -> dao.getEntryIds().size()));
        assertEquals(1, notifications().size());
        assertEquals("9 new articles", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        notificationManager().cancelAll();
        String moved = readdress("https://www.who.int/news/item/malaria-vaccine-rollout");
        bg(() -> new PeriodicSyncJob().syncFeeds(app));
        // After clearing notifications and moving one row, a second sync finds nothing new. The
        // moved row is matched and refilled rather than counted as new, so no notification is
        // posted.
        assertTrue(notifications().isEmpty());
        assertEquals("The malaria vaccine is now given in more districts.", entry(2, moved).excerpt);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("synchronization", "SYNC_DISABLE").commit();
        // With sync disabled the job returns FAILURE.
        assertEquals(com.evernote.android.job.Job.Result.FAILURE, bg(() -> new PeriodicSyncJob().syncFeeds(app)));
    }

    // ===== helpers =====

    /** Runs a worker through WorkManager and waits for it and for the calls it enqueued. */
    private WorkInfo refresh(Data input) throws Exception {
        // Every refresh is a one-off FeedSyncWorker, and only its input Data changes what it
        // syncs.
        return run(new OneTimeWorkRequest.Builder(FeedSyncWorker.class).setInputData(input).build());
    }

    private WorkInfo run(OneTimeWorkRequest request) throws Exception {
        WorkManager.getInstance().enqueue(request);
        WorkInfo info = waitFor(() -> {
            // The lookup returns a future; the lambda yields null until the work is known and in a
            // finished state.
            WorkInfo current = WorkManager.getInstance().getWorkInfoById(request.getId()).get();
            return current != null && current.getState().isFinished() ? current : null;
        });
        awaitCalls();
        return info;
    }

    private void awaitCalls() throws Exception {
        // The lambda yields null while the shared client's dispatcher has any running or queued
        // calls, so the wait ends only when both counts are zero.
        waitFor(() -> HttpClientHolder.instance.client.dispatcher().runningCallsCount()
                + HttpClientHolder.instance.client.dispatcher().queuedCallsCount() == 0 ? true : null);
    }

    private List<Entry> entries(int feedId) throws Exception {
        return bg(() -> {
            List<Entry> result = new ArrayList<>();
            // Walks every stored id, looks up its URL, then fetches this feed's row for that URL.
            // Keeping it only when the ids match counts each row once and leaves out rows of other
            // feeds that share the URL. An empty table gives an empty list.
            for (int id : dao.getEntryIds()) {
                Entry entry = dao.getEntryByFeedAndUrl(feedId, dao.getEntryUrl(id));
                if (entry != null && entry.id == id) result.add(entry);
            }
            return result;
        });
    }

    private Entry entry(int feedId, String url) throws Exception {
        // Yields null when the feed has no row with that URL, which the assertNull checks rely on.
        return bg(() -> dao.getEntryByFeedAndUrl(feedId, url));
    }

    /** Moves the stored row to an older address and blanks its excerpt; returns that address. */
    private String readdress(String url) throws Exception {
        String old = url + "-old";
        // The UPDATE moves every row with that URL, whatever its feed, and the blank excerpt lets
        // a later refresh show that it rewrote the row.
        execute("UPDATE entries SET url = ?, excerpt = '' WHERE url = ?", old, url);
        return old;
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<Notification> notifications() {
        // Reads the notifications recorded by Robolectric's shadow; cancelAll on the manager
        // empties this list.
        return shadowOf(notificationManager()).getAllNotifications();
    }

    private void activateRemoteConfig(String... keysAndValues) {
        Map<String, String> values = new HashMap<>();
        // Arguments come as key and value pairs; an odd count makes the last i + 1 run past the
        // array and throw.
        for (int i = 0; i < keysAndValues.length; i += 2) values.put(keysAndValues[i], keysAndValues[i + 1]);
        // Assigning the active container directly makes these values the ones FirebaseRemoteConfig
        // returns, with no fetch involved.
        FirebaseRemoteConfig.getInstance().active = new ConfigContainer(values, System.currentTimeMillis(), null);
    }
}
