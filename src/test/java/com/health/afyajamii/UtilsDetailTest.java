/*
 * Opens EntryDetailsActivity on rows inserted into feed 2 and checks the pager, read marking,
 * volume keys, font size and entry sharing. It then checks TextFormatter, AppUtils and PrefUtils
 * directly with fixed inputs. The pager tests insert entries with chosen dateMillis values and
 * open the activity with the extras openPager sets. They wait for the adapter to load, and read
 * and text poll the database and the shown fragment. The share test passes the produced short link
 * back to DeepLinkActivity so the link is followed round to the entry.
 */
package com.health.afyajamii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.GridView;

import com.health.afyajamii.ui.activities.DeepLinkActivity;
import com.health.afyajamii.ui.activities.EntryDetailsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.util.Arrays;

import app.ads.AppUtils;
import app.ads.PrefUtils;
import app.ads.TextFormatter;
import app.feed.model.Entry;
import app.shared.core.ui.fragments.EntryDetailFragment;
import app.ui.share.ShareTarget;

/**
 * The entry detail pager as the entry list opens it (swipe marks read, font size), and the rules of
 * TextFormatter, PrefUtils and AppUtils that the sync jobs and lists rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsDetailTest extends AppTestBase {

    /**
     * Rows go in under FEED_ID and the pager is opened on CATEGORY_ID; the tests rely on the
     * seeded data showing feed 2's rows in category 2.
     */
    private static final int FEED_ID = 2;
    private static final int CATEGORY_ID = 2;

    @Before
    public void setUp() throws Exception {
        openSeededDatabase();
    }

    @Test
    public void pagerOpensOnTheEntryAndSwipingMarksTheNextRead() throws Exception {
        // Dates of 3000, 2000 and 1000 order the rows newest first, so the middle one sits at
        // pager position 1.
        bg(() -> dao.insertEntries(Arrays.asList(entry("https://a.example/new", "Newest", 3000),
                entry("https://a.example/mid", "Middle", 2000), entry("https://a.example/old", "Oldest", 1000))));
        EntryDetailsActivity activity = openPager("https://a.example/mid");
        ViewPager pager = activity.findViewById(R.id.view_pager);

        assertEquals(1, pager.getCurrentItem());
        // The subtitle is the one-based position over the count, so position 1 of 3 shows "2/3".
        assertEquals("2/3", activity.subTitle);
        waitFor(() -> read("https://a.example/mid"));
        waitFor(() -> "Middle".equals(text(activity.getCurrentFragment())));
        // Opening an entry marks it read, but its older neighbour stays unread even though the
        // pager may already have built its page.
        assertFalse(read("https://a.example/old"));

        pager.setCurrentItem(2);
        assertEquals("3/3", activity.subTitle);
        waitFor(() -> read("https://a.example/old"));
        waitFor(() -> "Oldest".equals(text(activity.getCurrentFragment())));
        // The newest entry was never shown, so it stays unread.
        assertFalse(read("https://a.example/new"));

        // With volume keys on, down at the last entry stays there and up goes back one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("use_volume_keys", true).commit();
        // At the last position volume down is still consumed and returns true, but the pager stays
        // at 2.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(2, pager.getCurrentItem());
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void fontSizeChoiceChangesTheEntryTextSize() throws Exception {
        bg(() -> dao.insertEntries(Arrays.asList(entry("https://a.example/one", "One", 1000))));
        EntryDetailsActivity activity = openPager("https://a.example/one");
        waitFor(() -> "One".equals(text(activity.getCurrentFragment())));
        // The default size is 18 sp, converted to pixels because getTextSize reports pixels.
        assertEquals(sp(18), activity.getCurrentFragment().contentView.getTextSize(), 0.01f);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_font_size));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing row 4 of the list stores "4", and the text grows to 24 sp.
        dialog.getListView().performItemClick(null, 4, 4);

        assertEquals("4", PreferenceManager.getDefaultSharedPreferences(app).getString("entry_detail_font_size", ""));
        // Waits for the page to show its text again before the size is read.
        waitFor(() -> "One".equals(text(activity.getCurrentFragment())));
        assertEquals(sp(24), activity.getCurrentFragment().contentView.getTextSize(), 0.01f);
    }

    @Test
    public void sharingAnEntryHandsOnAShortLinkThatOpensTheEntry() throws Exception {
        bg(() -> dao.insertEntries(Arrays.asList(entry("https://a.example/one", "One", 1000))));
        EntryDetailsActivity activity = openPager("https://a.example/one");
        waitFor(() -> "One".equals(text(activity.getCurrentFragment())));
        EntryDetailFragment detail = activity.getCurrentFragment();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        // The dialog attaches asynchronously, so the lookup is polled until it is there.
        waitFor(() -> detail.getFragmentManager().findFragmentByTag("share_link_dialog") != null);
        DialogFragment share = (DialogFragment) detail.getFragmentManager().findFragmentByTag("share_link_dialog");
        GridView grid = (GridView) share.getDialog().findViewById(R.id.icon).getParent().getParent();

        // A long press only names the target.
        longPress(grid, ShareTarget.ANDROID.ordinal());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(share.getDialog().isShowing());

        grid.performItemClick(null, ShareTarget.ANDROID.ordinal(), 0);
        Intent chooser = waitFor(() -> shadowOf(app).getNextStartedActivity());
        // The chooser carries the send intent, whose text is the short link.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The message argument prints the link itself if the prefix check fails.
        assertTrue(shared, shared.startsWith("https://" + app.getString(R.string.dynamic_link_domain) + "/"));

        // The short link, opened on a device, leads to the entry.
        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(shared))).setup();
        Intent opened = waitFor(() -> shadowOf(app).getNextStartedActivity());
        // Following the short link through DeepLinkActivity leads back to the entry's own URL.
        assertEquals("https://a.example/one", opened.getDataString());
    }

    @Test
    public void datesFromFeedsAndTheDataApiAreRead() {
        // All five strings name the same instant: 17:00 at +03:00 is 14:00 UTC, and the two RSS
        // forms differ only in a padded day and GMT in place of +0000. The .123 fraction adds 123
        // ms.
        assertEquals(1538748000000L, TextFormatter.parseDateMillis("2018-10-05T14:00:00Z", true));
        assertEquals(1538748000123L, TextFormatter.parseDateMillis("2018-10-05T14:00:00.123Z", true));
        assertEquals(1538748000000L, TextFormatter.parseDateMillis("2018-10-05T17:00:00+03:00", false));
        assertEquals(1538748000000L, TextFormatter.parseDateMillis("Fri, 05 Oct 2018 14:00:00 +0000", false));
        assertEquals(1538748000000L, TextFormatter.parseDateMillis("Fri, 5 Oct 2018 14:00:00 GMT", false));
        // An RSS date is no ISO date, and unreadable text gives 0 (no time known).
        assertEquals(0, TextFormatter.parseDateMillis("Fri, 05 Oct 2018 14:00:00 +0000", true));
        assertEquals(0, TextFormatter.parseDateMillis("yesterday", false));

        // Two hours and one minute back is 7,260,000 ms; the extra minute keeps the age from
        // slipping under two hours before formatDate runs.
        String twoHoursAgo = new java.text.SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() - 2 * 3600_000L - 60_000L));
        assertEquals("2 hours ago", TextFormatter.formatDate(twoHoursAgo));
        // Unreadable text gives an empty string rather than an exception.
        assertEquals("", TextFormatter.formatDate("not a date"));
    }

    @Test
    public void durationsAndCountsAreFormattedForTheVideoList() {
        // ISO 8601 durations become zero-padded hours, minutes and seconds, with the hour field
        // left out under an hour. A day part adds 24 hours, so P1DT2H gives 26:00:00.
        assertEquals("01:02:03", TextFormatter.formatDuration("PT1H2M3S"));
        assertEquals("05:30", TextFormatter.formatDuration("PT5M30S"));
        assertEquals("00:45", TextFormatter.formatDuration("PT45S"));
        assertEquals("26:00:00", TextFormatter.formatDuration("P1DT2H"));
        assertEquals("", TextFormatter.formatDuration("5 minutes"));
        // The pattern groups digits in threes, so 1234567 reads 1,234,567.
        assertEquals("1,234,567", AppUtils.formatCount(new DecimalFormat("#,###,###"), "1234567"));
    }

    @Test
    public void dataApiAddressesCarryIdsAndThePageTokenOnlyWhenAsked() throws Exception {
        String base = "https://www.googleapis.com/youtube/v3/";
        // The comma between ids is URL-encoded as %2C.
        assertTrue(AppUtils.channelsUrl("UC1,UC2").startsWith(base + "channels?part=snippet&id=UC1%2CUC2&key="));
        assertTrue(AppUtils.channelVideosUrl("UC1", "TOKEN", false).startsWith(
                base + "search?part=id&channelId=UC1&type=video&order=date&maxResults=20&key="));
        // The page token appears only when the last argument is true; with false the same token is
        // left out.
        assertTrue(AppUtils.channelVideosUrl("UC1", "TOKEN", true).contains("&pageToken=TOKEN&key="));
        assertTrue(AppUtils.playlistItemsUrl("PL1", "T2", true).startsWith(
                base + "playlistItems?part=contentDetails&playlistId=PL1&maxResults=20&pageToken=T2&key="));
        // Either encoding of the commas in the part list is accepted.
        assertTrue(AppUtils.videosUrl("v1,v2").startsWith(base + "videos?part=snippet%2CcontentDetails%2Cstatistics&id=v1%2Cv2")
                || AppUtils.videosUrl("v1,v2").startsWith(base + "videos?part=snippet,contentDetails,statistics&id=v1%2Cv2"));

        JSONObject snippet = new JSONObject("{\"thumbnails\":{\"default\":{\"url\":\"d.jpg\"},\"high\":{\"url\":\"h.jpg\"}}}");
        // The high thumbnail wins over default. A snippet with no thumbnails falls back to an
        // address built from the video id.
        assertEquals("h.jpg", AppUtils.thumbnailUrl(snippet, "v1"));
        assertEquals("https://i.ytimg.com/vi/v1/hqdefault.jpg", AppUtils.thumbnailUrl(new JSONObject(), "v1"));
    }

    @Test
    public void settingsNamedTwiceShareOneValue() {
        // readAgain true applies the XML defaults even if defaults were set before, so the values
        // below are the declared ones.
        PreferenceManager.setDefaultValues(app, R.xml.preferences, true);
        assertEquals("all_entries", PrefUtils.getViewMode(app));
        assertTrue(PrefUtils.isSynchronizationEnabled(app));
        // The default interval is at least 15 minutes, WorkManager's minimum for periodic work.
        assertTrue(Long.parseLong(PrefUtils.getSyncInterval(app)) >= 15);
        // Two getters, one stored value.
        assertEquals(PrefUtils.getMaxEntries(app), PrefUtils.getMaxStoredEntries(app));

        PrefUtils.setTypeSyncing(app, 7, true);
        PrefUtils.setLoadMore(app, 7, false);
        // setLoadMore with false leaves isTypeSyncing false right after setTypeSyncing set it
        // true, so the two setters act on one value for id 7.
        assertFalse(PrefUtils.isTypeSyncing(app, 7));

        PrefUtils.setNextPageToken(app, 7, "NEXT");
        assertEquals("NEXT", PrefUtils.getTypeNextPageToken(app, 7));
        PrefUtils.setVideoFilter(app, 7, "");
        // The token written for id 7 is read under both getter names, and setting the video filter
        // to an empty string resets that token to an empty string.
        assertEquals("", PrefUtils.getNextPageToken(app, 7));

        PrefUtils.setViewMode(app, "unread");
        assertEquals("unread", PrefUtils.getEntryFilter(app));
        // The view mode is what both the entry filter and entry mode getters return.
        assertEquals("unread", PrefUtils.getEntryMode(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sort_by_date", true).commit();
        assertTrue(PrefUtils.isOldestFirst(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("synchronization", "SYNC_DISABLE").commit();
        assertFalse(PrefUtils.isSynchronizationEnabled(app));
    }

    private EntryDetailsActivity openPager(String url) throws Exception {
        // The entry must already be stored, otherwise entry.id below throws a
        // NullPointerException.
        Entry entry = bg(() -> dao.getEntryByFeedAndUrl(FEED_ID, url));
        // The extras are position 1, the category id, the chosen entry's id and an empty search
        // query.
        Intent intent = new Intent(app, EntryDetailsActivity.class)
                .putExtra("position", 1)
                .putExtra("id", CATEGORY_ID)
                .putExtra("entry_id", entry.id)
                .putExtra("search_query", "");
        ActivityController<EntryDetailsActivity> controller = Robolectric.buildActivity(EntryDetailsActivity.class, intent).setup();
        EntryDetailsActivity activity = controller.get();
        // Entries load after setup, so the lambda polls until the pager has an adapter with at
        // least one page.
        waitFor(() -> {
            ViewPager pager = activity.findViewById(R.id.view_pager);
            return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
        });
        return activity;
    }

    private boolean read(String url) {
        try {
            // bg's checked exception is rethrown as an AssertionError so read can be called inside
            // polling lambdas. A missing row ends in a NullPointerException.
            return bg(() -> dao.getEntryByFeedAndUrl(FEED_ID, url)).isUnread == 0;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(EntryDetailFragment fragment) {
        // Returns null while the fragment or its title view is not ready, so the waits keep
        // polling instead of failing.
        return fragment == null || fragment.titleView == null ? null : fragment.titleView.getText().toString();
    }

    private float sp(int value) {
        // Converts sp to pixels with the current display metrics, the unit getTextSize reports.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, app.getResources().getDisplayMetrics());
    }

    private static Entry entry(String url, String title, long millis) {
        // Every row goes to FEED_ID with id 0 and is found again by URL once stored.
        Entry entry = new Entry(0, FEED_ID, title, "author", "<p>" + title + " text</p>", "date", url, null, null,
                "excerpt", 1, 0, 0);
        // dateMillis is set after construction and decides the order of the rows in the pager.
        entry.dateMillis = millis;
        return entry;
    }
}
