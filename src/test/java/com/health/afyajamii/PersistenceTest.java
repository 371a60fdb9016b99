/*
 * Checks ContentDao on the database built by openSeededDatabase, each call run through bg and its
 * result read back. Seeding is compared with the same asset parsed by AdHelper, so the expected
 * counts follow that file. The remaining tests cover duplicate lookups, read and bookmark state
 * carried by URL, unread counts per category, newest-first ids for trimming, a feed update that
 * leaves entries in place, and YouTube type order and deletion.
 */
package com.health.afyajamii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.arch.persistence.db.SimpleSQLiteQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ads.AppUtils;
import app.data.dao.AdHelper;
import app.feed.model.Category;
import app.feed.model.Entry;
import app.feed.model.Feed;
import app.feed.model.VideoItem2;
import app.feed.model.YoutubeType;
import app.shared.core.data.dao.YoutubeVideoDaoImpl;

/**
 * The app database as MyApplication builds it: created and seeded from assets/default_feeds.json,
 * and the ContentDao rules that sync, lists and the YouTube screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PersistenceTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        openSeededDatabase();
    }

    @Test
    public void databaseIsCreatedAndSeededFromTheAsset() throws Exception {
        String json = bg(() -> AppUtils.readAssetFile(app, "default_feeds.json"));
        // The expected values come from parsing the asset, not from fixed numbers, so editing the
        // JSON does not break the test.
        List<Category> expectedCategories = AdHelper.parseCategories(json);
        List<Feed> expectedFeeds = AdHelper.parseFeeds(json);
        List<YoutubeType> expectedTypes = AdHelper.parseYoutubeChannels(json);

        List<Category> categories = bg(() -> dao.getCategories());
        assertEquals(expectedCategories.size(), categories.size());
        assertEquals("All", categories.get(0).title);
        for (int i = 0; i < categories.size(); i++) {
            // Category ids run from 1 in asset order, so "All" is id 1.
            assertEquals(i + 1, categories.get(i).id);
            assertEquals(expectedCategories.get(i).title, categories.get(i).title);
        }

        List<Feed> feeds = bg(() -> dao.getFeeds());
        assertEquals(expectedFeeds.size(), feeds.size());
        for (int i = 0; i < feeds.size(); i++) {
            assertEquals(expectedFeeds.get(i).feedUrl, feeds.get(i).feedUrl);
            assertEquals(expectedFeeds.get(i).siteUrl, feeds.get(i).siteUrl);
            assertEquals(expectedFeeds.get(i).categoryId, feeds.get(i).categoryId);
        }
        // Feed id 1 is the first feed of the asset.
        assertEquals(expectedFeeds.get(0).title, bg(() -> dao.getFeedById(1)).title);

        List<YoutubeType> types = bg(() -> dao.getYoutubeTypes());
        assertEquals(expectedTypes.size(), types.size());
        for (YoutubeType type : types) {
            // isChannel follows the uniqueId prefix: 0 when it starts with "PL", otherwise 1.
            assertEquals(type.uniqueId.startsWith("PL") ? 0 : 1, type.isChannel);
        }
        // At least two types are needed by tests that take types.get(1).
        assertTrue(expectedTypes.size() > 1 && types.stream().anyMatch(t -> t.isChannel == 0));
    }

    @Test
    public void duplicatesAreFoundByFeedAndUrlOrByFeedTitleAndDate() throws Exception {
        bg(() -> dao.insertEntries(Arrays.asList(entry(2, "https://a.example/1", "One", 100))));

        assertEquals(1, (int) bg(() -> dao.countEntriesByFeedAndUrl(2, "https://a.example/1")));
        // URL matching is per feed: the same URL in feed 3 counts 0.
        assertEquals(0, (int) bg(() -> dao.countEntriesByFeedAndUrl(3, "https://a.example/1")));
        // The title-and-date lookup compares the date string, "date" + millis from the helper, so
        // "date101" misses.
        assertEquals(1, (int) bg(() -> dao.countEntriesByFeedTitleDate(2, "One", "date100")));
        assertEquals(0, (int) bg(() -> dao.countEntriesByFeedTitleDate(2, "One", "date101")));
        assertEquals("One", bg(() -> dao.getEntryByFeedAndUrl(2, "https://a.example/1")).title);
        assertNull(bg(() -> dao.getEntryByFeedAndUrl(2, "https://a.example/2")));

        // An update keeps the row (same id), a second insert of the stored id replaces it.
        Entry stored = bg(() -> dao.getEntryByFeedAndUrl(2, "https://a.example/1"));
        stored.title = "One, updated";
        bg(() -> {
            dao.updateEntries(Collections.singletonList(stored));
            return null;
        });
        // The update changes the stored row in place: the title is new and there is still one id.
        assertEquals("One, updated", bg(() -> dao.getEntryByFeedAndUrl(2, "https://a.example/1")).title);
        assertEquals(1, bg(() -> dao.getEntryIds()).size());
    }

    @Test
    public void readAndBookmarkStateIsSetByUrlAndCountedPerCategory() throws Exception {
        // The same article in two categories (feeds 2 and 3), plus one more in category 2.
        Entry readCopy = entry(2, "https://a.example/shared", "Shared", 100);
        readCopy.isUnread = 0;
        Entry bookmarkedCopy = entry(3, "https://a.example/shared", "Shared", 100);
        bookmarkedCopy.isBookmarked = 1;
        bg(() -> dao.insertEntries(Arrays.asList(readCopy, bookmarkedCopy,
                entry(2, "https://a.example/other", "Other", 200))));

        // Entries are built unread, so two of three are unread: bookmarkedCopy and Other.
        assertEquals(2, (int) bg(() -> dao.getTotalUnreadCount()));
        assertEquals(1, (int) bg(() -> dao.getUnreadCountByCategory(2)));
        assertEquals(1, (int) bg(() -> dao.getUnreadCountByCategory(3)));

        // What sync does after each save: carry read and bookmark state to every row of the URL.
        bg(() -> {
            // getReadUrls feeds setUnread(0, …) so every row of a read URL becomes read; bookmarks
            // are carried the same way.
            dao.setUnread(0, dao.getReadUrls());
            dao.setBookmarked(1, dao.getBookmarkedUrls());
            return null;
        });
        // Two rows share the URL, but it is listed once.
        assertEquals(Collections.singletonList("https://a.example/shared"), bg(() -> dao.getReadUrls()));
        // Category 3's only row shared the read URL, so its count drops to 0; Other keeps category
        // 2 at 1.
        assertEquals(0, (int) bg(() -> dao.getUnreadCountByCategory(3)));
        assertEquals(1, (int) bg(() -> dao.getUnreadCountByCategory(2)));
        Entry other = bg(() -> dao.getEntryByFeedAndUrl(2, "https://a.example/shared"));
        assertEquals(1, other.isBookmarked);
        assertEquals(0, other.isUnread);

        // Mark-all-read of category 2 runs through rawCount and reports the rows it changed.
        int changed = bg(() -> dao.rawCount(new SimpleSQLiteQuery(
                "UPDATE entries SET is_unread = 0 WHERE is_unread = 1 AND feed_id IN (SELECT id FROM feed WHERE category_id = ?)",
                new Object[]{2})));
        // Only Other was still unread in category 2, so one row changed.
        assertEquals(1, changed);
        assertEquals(0, (int) bg(() -> dao.getTotalUnreadCount()));
    }

    @Test
    public void entryIdsComeNewestFirstForTrimming() throws Exception {
        List<Long> ids = bg(() -> dao.insertEntries(Arrays.asList(entry(2, "https://a.example/old", "Old", 100),
                entry(2, "https://a.example/new", "New", 300), entry(3, "https://a.example/mid", "Mid", 200))));
        assertEquals(3, ids.size());

        List<Integer> newestFirst = bg(() -> dao.getEntryIds());
        // Ids come ordered by dateMillis descending across feeds: New (300), Mid (200), Old (100),
        // i.e. insert positions 1, 2, 0.
        assertEquals(Arrays.asList(ids.get(1).intValue(), ids.get(2).intValue(), ids.get(0).intValue()), newestFirst);

        // Keep the newest two, as the storage limit does.
        bg(() -> {
            // subList(2, 3) is the oldest id, the one past the newest two.
            dao.deleteEntries(new ArrayList<>(newestFirst.subList(2, 3)));
            return null;
        });
        assertEquals(newestFirst.subList(0, 2), bg(() -> dao.getEntryIds()));
    }

    @Test
    public void feedWriteBackKeepsItsEntries() throws Exception {
        bg(() -> dao.insertEntries(Collections.singletonList(entry(1, "https://a.example/f1", "F1", 100))));
        Feed feed = bg(() -> dao.getFeedById(1));
        bg(() -> {
            dao.updateFeed(new Feed(feed.id, feed.categoryId, "Renamed", feed.feedUrl, feed.siteUrl));
            return null;
        });
        assertEquals("Renamed", bg(() -> dao.getFeedById(1)).title);
        // The entry of feed 1 is still counted after the feed row is rewritten with the same id.
        assertEquals(1, (int) bg(() -> dao.countEntriesByFeedAndUrl(1, "https://a.example/f1")));
    }

    @Test
    public void youtubeTypesFollowTheirSavedOrderAndTakeTheirVideosWhenDeleted() throws Exception {
        List<YoutubeType> types = bg(() -> dao.getYoutubeTypes());
        // Move the last type to the front, as the manager screen saves a drag.
        bg(() -> {
            for (int i = 0; i < types.size(); i++) {
                // Type i gets position (i + 1) % n; with four types, positions 1, 2, 3 and 0, so
                // the last type sorts first and the first type second.
                dao.updatePosition((i + 1) % types.size(), types.get(i).id);
            }
            return null;
        });
        // getAllTypes returns types by position, as the two assertions check.
        List<YoutubeType> reordered = bg(() -> dao.getAllTypes());
        assertEquals(types.get(types.size() - 1).uniqueId, reordered.get(0).uniqueId);
        assertEquals(types.get(0).uniqueId, reordered.get(1).uniqueId);

        YoutubeType doomed = types.get(0);
        YoutubeType kept = types.get(1);
        bg(() -> {
            YoutubeVideoDaoImpl videoDao = dao.database.youtubeVideoDao();
            // Videos are inserted through the insertion adapter directly, one per type.
            videoDao.insertionAdapter.insert(Arrays.asList(
                    new VideoItem2(doomed.id, "v1", "Video 1", "ch", "d", 1L, "1:00", "10", "t"),
                    new VideoItem2(kept.id, "v2", "Video 2", "ch", "d", 2L, "2:00", "20", "t")));
            return null;
        });
        assertEquals(1, (int) bg(() -> dao.countVideos(doomed.id, "v1")));

        bg(() -> {
            dao.deleteYoutubeType(doomed.uniqueId);
            return null;
        });
        assertNull(bg(() -> dao.getYoutubeType(doomed.uniqueId)));
        // Deleting the type by uniqueId also removes its videos; the other type's video stays.
        assertEquals(0, (int) bg(() -> dao.countVideos(doomed.id, "v1")));
        assertEquals(1, (int) bg(() -> dao.countVideos(kept.id, "v2")));
        assertFalse(bg(() -> dao.getYoutubeTypes()).stream().anyMatch(t -> t.id == doomed.id));
    }

    private static Entry entry(int feedId, String url, String title, long millis) {
        // The URL comes from the caller, so tests can reuse one URL across feeds; the date string
        // matches the title-and-date lookup.
        Entry entry = new Entry(0, feedId, title, "author", "content", "date" + millis, url, null, null,
                "excerpt", 1, 0, 0);
        entry.dateMillis = millis;
        return entry;
    }
}
