/*
 * Drives EntryViewModel and YoutubeViewModel against the seeded database and watches their
 * LiveData of PagedList through a forever observer that appends each non-null delivery to a list.
 * Each check starts a load, then polls with waitFor until the last delivered list has the expected
 * size or order, since lists arrive asynchronously. Test rows get a dateMillis from their millis
 * argument, so the sort order follows that number. setUp runs openSeededDatabase before each test,
 * so every test starts from the same seeded feeds, categories and YouTube types.
 */
package com.health.afyajamii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.arch.paging.PagedList;
import android.preference.PreferenceManager;

import androidx.work.WorkManager;

import com.health.afyajamii.viewmodel.EntryViewModel;
import com.health.afyajamii.viewmodel.YoutubeViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ads.PrefUtils;
import app.feed.model.Entry;
import app.feed.model.Feed;
import app.feed.model.VideoItem2;
import app.feed.model.YoutubeType;

/**
 * The paged lists of the view models over the seeded database: the query that mode, category,
 * search and the two list preferences select, in its order, loaded page by page and delivered
 * again when its tables change.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        openSeededDatabase();
    }

    @Test
    public void entryListIsTheSelectedQueryInItsOrderAndFollowsChanges() throws Exception {
        // feedOfCategory returns the first seeded feed in category 2; the load below uses category
        // 1, the seeded "All" category (PersistenceTest checks that id 1 is "All"), so these rows
        // still appear.
        int feedId = feedOfCategory(2);
        List<Entry> rows = new ArrayList<>();
        // millis is i * 1000, so Entry 70 has the largest dateMillis; newest first puts "Entry " +
        // (70 - i) at position i, e.g. position 69 holds Entry 1.
        for (int i = 1; i <= 70; i++) {
            rows.add(entry(feedId, "Entry " + i, "text", i * 1000L));
        }
        // bg hands back what its lambda returns, as the .id read on its result further down shows;
        // DAO calls go through it rather than running inline.
        bg(() -> dao.insertEntries(rows));
        EntryViewModel model = new EntryViewModel(app);
        List<PagedList<Entry>> delivered = new ArrayList<>();
        // observeForever needs no lifecycle owner; null deliveries are skipped, so every element
        // of delivered is a real list.
        model.entries.observeForever(list -> {
            if (list != null) {
                delivered.add(list);
            }
        });

        // Newest first; rows past the first load of 60 come in pages around the position read.
        model.loadEntries(app, 0, 1, false, null);
        // The size counts unloaded positions too, so the list reports 70 while position 69 is
        // still null, as the next assertion checks.
        PagedList<Entry> list = awaitList(delivered, 70);
        assertEquals(null, list.get(69));
        // loadAround asks for the page holding position 69; the load is asynchronous, so waitFor
        // polls until the row is there.
        list.loadAround(69);
        waitFor(() -> list.get(69) != null);
        for (int i = 0; i < 70; i++) {
            assertEquals("Entry " + (70 - i), list.get(i).title);
        }

        // Oldest first replaces the newest-first list: after a change only oldest-first lists come.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(PrefUtils.SORT_BY_DATE, true).commit();
        // Same mode and category as before, loaded after the preference is committed; the wait
        // passes only on a 70-row list whose first row is Entry 1, the smallest dateMillis.
        model.loadEntries(app, 0, 1, false, null);
        waitFor(() -> last(delivered).size() == 70 && "Entry 1".equals(last(delivered).get(0).title));
        // before marks where lists delivered after the oldest-first load begin; only those are
        // checked below.
        int before = delivered.size();
        // Entry 71 has the largest dateMillis (71000), so oldest first puts it at the end and
        // position 0 stays Entry 1.
        bg(() -> dao.insertEntries(Collections.singletonList(entry(feedId, "Entry 71", "text", 71000L))));
        waitFor(() -> last(delivered).size() == 71);
        idle();
        // Every list delivered since the insert must start with Entry 1; a newest-first list would
        // start with Entry 71 and fail here.
        for (PagedList<Entry> later : delivered.subList(before, delivered.size())) {
            assertEquals("Entry 1", later.get(0).title);
        }
    }

    @Test
    public void categorySearchBookmarkAndUnreadSelectTheirEntries() throws Exception {
        int feedA = feedOfCategory(2);
        int feedB = feedOfCategory(3);
        Entry flu = entry(feedA, "Flu season", "influenza cases rise", 1000L);
        Entry malaria = entry(feedA, "Malaria", "nets", 2000L);
        Entry clinic = entry(feedB, "Clinic", "influenza vaccine", 3000L);
        bg(() -> dao.insertEntries(Arrays.asList(flu, malaria, clinic)));
        EntryViewModel model = new EntryViewModel(app);
        List<PagedList<Entry>> delivered = new ArrayList<>();
        model.entries.observeForever(list -> {
            if (list != null) {
                delivered.add(list);
            }
        });

        // Mode 0, category 2: only feedA's rows, Malaria (2000) before Flu season (1000).
        assertTitles(model, delivered, 0, 2, false, null, "Malaria", "Flu season");
        // Upper-case "INFLUENZA" matches the lower-case content of Flu season and Clinic, so the
        // search ignores case; Malaria's content "nets" does not match.
        assertTitles(model, delivered, 0, 1, true, "INFLUENZA", "Clinic", "Flu season");

        bg(() -> {
            // Bookmarking is by URL, so every row with these URLs is flagged.
            dao.setBookmarked(1, Arrays.asList(malaria.url, clinic.url));
            return null;
        });
        // Mode 2 lists only bookmarked rows: Clinic (3000) before Malaria (2000); Flu season is
        // left out.
        assertTitles(model, delivered, 2, 1, false, null, "Clinic", "Malaria");
        // Search within bookmarks: only Clinic's content holds the term.
        assertTitles(model, delivered, 2, 1, true, "influenza", "Clinic");

        // Unread mode keeps rows read while viewed (refreshEntry) and drops other read rows.
        bg(() -> {
            dao.setUnread(0, Collections.singletonList(flu.url));
            return null;
        });
        // Clinic's row id is looked up so refreshEntry can be called with it.
        int clinicId = bg(() -> dao.getEntryByFeedAndUrl(feedB, clinic.url)).id;
        model.refreshEntry(clinicId);
        // bg throws a checked exception, which the lambda cannot throw, so it is wrapped; the loop
        // waits until Clinic's URL is among the read URLs.
        waitFor(() -> {
            try {
                return bg(() -> dao.getReadUrls()).contains(clinic.url);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        PrefUtils.setViewMode(app, "unread");
        // With the unread view mode, Flu season (read) is dropped, Clinic (read by refreshEntry)
        // stays, Malaria stays; newest first.
        assertTitles(model, delivered, 0, 1, false, null, "Clinic", "Malaria");
    }

    @Test
    public void videoListsByDateAndByIdAndTheirBoundaryWork() throws Exception {
        List<YoutubeType> types = bg(() -> dao.getYoutubeTypes());
        // The second type gets no videos and serves as the empty case at the end.
        YoutubeType type = types.get(0);
        YoutubeType emptyType = types.get(1);
        bg(() -> {
            dao.database.youtubeVideoDao().insertionAdapter.insert(Arrays.asList(
                    video(type.id, "v1", 300L), video(type.id, "v2", 100L), video(type.id, "v3", 200L)));
            return null;
        });
        // A stored next-page token for the type is what lets reaching the list's end queue more
        // work below.
        PrefUtils.setNextPageToken(app, type.id, "page2");
        YoutubeViewModel model = new YoutubeViewModel(app);
        List<PagedList<VideoItem2>> delivered = new ArrayList<>();
        model.pagedVideos.observeForever(list -> {
            if (list != null) {
                delivered.add(list);
            }
        });

        // true orders by date, newest first: v1 (300), v3 (200), v2 (100).
        model.loadFromDb(true, type.id, type.uniqueId);
        waitFor(() -> videoIdsOf(last(delivered)).equals(Arrays.asList("v1", "v3", "v2")));
        // false gives v1, v2, v3, the order of the video ids, which is also their insertion order.
        model.loadFromDb(false, type.id, type.uniqueId);
        waitFor(() -> videoIdsOf(last(delivered)).equals(Arrays.asList("v1", "v2", "v3")));

        // Reaching the end with a stored page token queues the next page of that type.
        last(delivered).loadAround(2);
        // get() blocks on the WorkManager future; exactly one unique work named with the type id
        // must exist.
        assertEquals(1, WorkManager.getInstance().getWorkInfosForUniqueWork("type_load_more_work" + type.id).get().size());

        // An empty type queues its first page.
        int before = delivered.size();
        model.loadFromDb(true, emptyType.id, emptyType.uniqueId);
        waitFor(() -> delivered.size() > before && last(delivered).isEmpty());
        // The refresh work is named with the empty type's id, and the type is marked as syncing.
        assertEquals(1, WorkManager.getInstance().getWorkInfosForUniqueWork("type_video_refresh_work" + emptyType.id).get().size());
        assertTrue(PrefUtils.isTypeSyncing(app, emptyType.id));
    }

    private static List<String> videoIdsOf(List<VideoItem2> list) {
        List<String> ids = new ArrayList<>();
        // A null list counts as empty; positions not yet loaded give null ids, so an order check
        // fails until they load.
        for (VideoItem2 video : list == null ? Collections.<VideoItem2>emptyList() : list) {
            ids.add(video == null ? null : video.videoId);
        }
        return ids;
    }

    private static VideoItem2 video(int typeId, String videoId, long millis) {
        return new VideoItem2(typeId, videoId, "Video " + videoId, "Channel", "date" + millis, millis, "1:00", "10",
                "https://i.example/" + videoId + ".jpg");
    }

    /**
     * before is recorded first, so an earlier list with the same titles cannot satisfy the wait.
     */
    private void assertTitles(EntryViewModel model, List<PagedList<Entry>> delivered, int mode, int categoryId,
                              boolean search, String query, String... titles) throws Exception {
        int before = delivered.size();
        model.loadEntries(app, mode, categoryId, search, query);
        waitFor(() -> delivered.size() > before && titlesOf(last(delivered)).equals(Arrays.asList(titles)));
    }

    /**
     * Unloaded positions become null titles, so a partially loaded list never equals the expected
     * titles.
     */
    private static List<String> titlesOf(List<Entry> list) {
        List<String> titles = new ArrayList<>();
        for (Entry entry : list) {
            titles.add(entry == null ? null : entry.title);
        }
        return titles;
    }

    private int feedOfCategory(int categoryId) throws Exception {
        for (Feed feed : bg(() -> dao.getFeeds())) {
            if (feed.categoryId == categoryId) {
                return feed.id;
            }
        }
        // Fails the test if the seeded data holds no feed of that category.
        throw new AssertionError("no feed in category " + categoryId);
    }

    private static Entry entry(int feedId, String title, String content, long millis) {
        // The URL is built from millis, so rows with different millis never share a URL; the
        // constructor takes only the date string, so dateMillis is set afterwards.
        Entry entry = new Entry(0, feedId, title, "author", content, "date" + millis,
                "https://news.example/" + millis, null, null, "excerpt", 1, 0, 0);
        entry.dateMillis = millis;
        return entry;
    }

    private static <T> T last(List<T> list) {
        // Gives null for an empty list instead of throwing.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static PagedList<Entry> awaitList(List<PagedList<Entry>> delivered, int size) throws Exception {
        waitFor(() -> !delivered.isEmpty() && last(delivered).size() == size);
        return last(delivered);
    }
}
