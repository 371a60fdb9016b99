/*
 * Tests the entry list through MainActivity against the seeded database, four inserted entries and
 * one local RSS server shared by all tests in the class. Each test opens a category tab with
 * openCategory and waits until titles reads the expected contents from the adapter. It then
 * clicks, refreshes, toggles sort or unread, searches, marks everything read or uses the context
 * menu. page and section find the live fragments, and entries and titles read what the adapter
 * holds.
 */
package com.health.afyajamii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.health.afyajamii.ui.activities.EntryDetailActivity;
import com.health.afyajamii.ui.activities.EntryDetailsActivity;
import com.squareup.picasso.PicassoProvider;
import com.health.afyajamii.ui.activities.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.AppConfig;
import app.feed.model.Entry;
import app.shared.core.ui.fragments.EntryDetailFragment;
import app.ui.entries.EntryListFragment;
import app.ui.entries.EntryListFragment2;
import local.FeedServer;

/**
 * The entry list as a user reaches it: MainActivity opens all items, its tabs are the seeded
 * categories (1 All, 2 World Health, 3 Public Health, 4 Kenya), and the list of the selected tab is
 * read from its adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class EntriesTest extends AppTestBase {

    private static FeedServer server;
    /**
     * Set by openCategory; each test reads it after opening a category.
     */
    private MainActivity activity;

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
        // Runs after AppTestBase.startApp, so dao is ready for the insert below.
        openSeededDatabase();
        // The start-up refresh of all feeds would mix the local feeds into these lists.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sync_on_startup", false).commit();

        // The three entries of feed 2 at 3000, 2000 and 1000 ms give the newest-first order Polio,
        // Mosquito nets, Older news. The entry of feed 3 is what keeps category 3's unread count
        // at 1 in the mark-all-as-read test.
        bg(() -> dao.insertEntries(Arrays.asList(
                entry(2, "polio", "Polio drops for every child", "Two drops at each clinic visit.", 3000),
                entry(2, "nets", "Mosquito nets save lives", "Sleeping under treated nets prevents malaria.", 2000),
                entry(2, "older", "Older news", "Last year's campaign.", 1000),
                entry(3, "sleep", "Sleep and the heart", "Seven hours a night.", 2500))));
    }

    @Test
    public void selectedCategoryListsItsEntriesNewestFirstOpensThemAndFollowsARefresh() throws Exception {
        EntryListFragment list = openCategory(2);
        // The list fills asynchronously, so the test waits for all three rows before it compares
        // them.
        waitFor(() -> titles(list).size() == 3 ? true : null);
        assertEquals(Arrays.asList("Polio drops for every child", "Mosquito nets save lives", "Older news"), titles(list));
        // The list on the screen: the first card shows the newest entry.
        View card = waitFor(() -> list.entryList.getChildAt(0));
        assertEquals("Polio drops for every child", ((TextView) card.findViewById(R.id.titleTextView)).getText().toString());
        // A tap opens the entry pager on it, for a result (101) to the list.
        card.performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EntryDetailsActivity.class.getName(), detail.intent.getComponent().getClassName());
        // When a fragment starts an activity for a result, the support FragmentActivity packs the
        // fragment's index into the upper 16 bits of the request code, so the mask recovers 101.
        assertEquals(101, detail.requestCode & 0xffff);
        // "id" carries the category; "entry_id" carries the first listed entry.
        assertEquals(2, detail.intent.getIntExtra("id", 0));
        assertEquals(list.getEntry(0).id, detail.intent.getIntExtra("entry_id", 0));

        // A swipe refresh fetches the category's RSS feed from the local server.
        list.onRefresh();
        // Six rows means the local feed added three entries. The first two listed come from the
        // feed, and Older news, at 1000 ms, stays last.
        waitFor(() -> titles(list).size() == 6 ? true : null);
        // Waits for the spinner to stop, so the refresh has fully finished before the assertions
        // below.
        waitFor(() -> list.swipeRefresh.isRefreshing() ? null : true);
        assertEquals(Arrays.asList("Malaria vaccine rollout reaches more children", "Clean water cuts cholera cases"),
                titles(list).subList(0, 2));
        assertEquals("Older news", titles(list).get(5));
    }

    @Test
    public void singleLayoutFlagOpensTheEntryAloneUnderItsImage() throws Exception {
        // The flag is fetched and awaited before the list opens, so the click that follows already
        // sees it.
        FirebaseRemoteConfig.getInstance().setLocalSource(Collections.singletonMap("show_single_entry_detail_layout", "true"));
        AppConfig.fetchRemoteConfig(dao);
        waitFor(() -> FirebaseRemoteConfig.getInstance().getBoolean("show_single_entry_detail_layout") ? true : null);
        EntryListFragment list = openCategory(2);
        waitFor(() -> titles(list).size() == 3 ? true : null);
        waitFor(() -> list.entryList.getChildAt(0)).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EntryDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Built by the entry helper from the slug "polio".
        assertEquals("https://news.example/polio.jpg", intent.getStringExtra("entry_image_url"));

        // Picasso takes its context from its manifest provider, which Robolectric does not create.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        EntryDetailActivity detail = Robolectric.buildActivity(EntryDetailActivity.class, intent).setup().get();
        // The detail activity adds its fragment under this tag.
        EntryDetailFragment fragment = (EntryDetailFragment) detail.getSupportFragmentManager().findFragmentByTag("frag_entry_detail");
        // The title is filled asynchronously, so the test polls until it matches the tapped entry.
        waitFor(() -> fragment.titleView != null && fragment.titleView.getText().toString().equals(list.getEntry(0).title) ? true : null);
        // In this layout the backdrop image is shown above the entry.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.backdrop).getVisibility());
    }

    @Test
    public void oldestFirstAndUnreadTogglesChangeTheList() throws Exception {
        EntryListFragment list = openCategory(2);
        waitFor(() -> titles(list).size() == 3 ? true : null);
        EntryListFragment2 tabs = section();

        // The toggle replaces the pages, so page(2, list) waits for a fragment other than the old
        // one.
        tabs.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_by_date));
        EntryListFragment oldestFirst = waitFor(() -> page(2, list));
        waitFor(() -> titles(oldestFirst).size() == 3 ? true : null);
        // Oldest first follows dateMillis 1000, 2000, 3000.
        assertEquals(Arrays.asList("Older news", "Mosquito nets save lives", "Polio drops for every child"), titles(oldestFirst));

        bg(() -> {
            // Marks the nets entry as read by its URL, before the unread-only toggle, so that
            // toggle leaves it out.
            dao.setUnread(0, Collections.singletonList("https://news.example/nets"));
            return null;
        });
        tabs.onOptionsItemSelected(new RoboMenuItem(R.id.action_toggle_unread));
        EntryListFragment unreadOnly = waitFor(() -> page(2, oldestFirst));
        waitFor(() -> titles(unreadOnly).size() == 2 ? true : null);
        // Two unread entries remain, still oldest first.
        assertEquals(Arrays.asList("Older news", "Polio drops for every child"), titles(unreadOnly));

        // Back to all entries: the read one is listed again.
        tabs.onOptionsItemSelected(new RoboMenuItem(R.id.action_toggle_unread));
        // Each toggle again brings a new page, so the page before it is excluded.
        EntryListFragment all = waitFor(() -> page(2, unreadOnly));
        waitFor(() -> titles(all).size() == 3 ? true : null);
    }

    @Test
    public void searchFindsAnEntryByAWordOfItsContent() throws Exception {
        EntryListFragment list = openCategory(2);
        waitFor(() -> titles(list).size() == 3 ? true : null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The list fragment prepares the toolbar menu here, and the search view lookup below
        // relies on that.
        list.onPrepareOptionsMenu(toolbar.getMenu());
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // The padded query matches the content "Sleeping under treated nets", and the subtitle
        // shows the trimmed word.
        searchView.setQuery(" treated ", true);

        waitFor(() -> titles(list).size() == 1 ? true : null);
        assertEquals(Collections.singletonList("Mosquito nets save lives"), titles(list));
        assertEquals("treated", activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void markAllAsReadClearsTheUnreadStateOfThatCategoryOnly() throws Exception {
        EntryListFragment list = openCategory(2);
        waitFor(() -> titles(list).size() == 3 ? true : null);

        // The menu action asks first; the positive button confirms.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_mark_all_as_read));
        AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits until all three rows show as read.
        waitFor(() -> {
            List<Entry> entries = entries(list);
            return entries.size() == 3 && entries.stream().allMatch(e -> e.isUnread == 0) ? true : null;
        });
        // Category 2 drops to zero while category 3 keeps its single unread entry.
        assertEquals(0, (int) bg(() -> dao.getUnreadCountByCategory(2)));
        assertEquals(1, (int) bg(() -> dao.getUnreadCountByCategory(3)));
    }

    @Test
    public void contextMenuTogglesBookmarkAndRead() throws Exception {
        EntryListFragment list = openCategory(2);
        waitFor(() -> titles(list).size() == 3 ? true : null);
        // Row 1 is Mosquito nets, the second newest.
        View card = waitFor(() -> list.entryList.getChildAt(1));

        // A long press on the card opens the menu (a popup at the card) on its entry.
        card.performLongClick();
        // The long press records the entry the menu acts on.
        assertEquals("Mosquito nets save lives", list.selectedEntry.title);
        // The menu click is called directly rather than through the popup.
        assertTrue(list.onMenuItemClick(new RoboMenuItem(R.id.context_selection_toggle_favorite)));
        waitFor(() -> entries(list).get(1).isBookmarked == 1 ? true : null);
        // Waits for the row to be bound again with the bookmark badge showing.
        View badge = waitFor(() -> {
            View view = list.entryList.getChildAt(1);
            return view != null && view.findViewById(R.id.bookmark).getVisibility() == View.VISIBLE ? view : null;
        });
        assertNotNull(badge);

        // Each action needs a fresh long press to set selectedEntry again from the current row.
        list.entryList.getChildAt(1).performLongClick();
        assertTrue(list.onMenuItemClick(new RoboMenuItem(R.id.context_selection_toggle_unread)));
        waitFor(() -> entries(list).get(1).isUnread == 0 ? true : null);
        // Marking as read leaves the bookmark in place.
        assertEquals(1, entries(list).get(1).isBookmarked);

        list.entryList.getChildAt(1).performLongClick();
        assertTrue(list.onMenuItemClick(new RoboMenuItem(R.id.context_selection_toggle_favorite)));
        waitFor(() -> entries(list).get(1).isBookmarked == 0 ? true : null);
        assertEquals(0, entries(list).get(1).isUnread);
        // Removing the bookmark also removes the URL from the bookmarked list in the database.
        assertFalse(bg(() -> dao.getBookmarkedUrls()).contains("https://news.example/nets"));
    }

    /** Starts the main screen (all items) and selects the tab of the category. */
    private EntryListFragment openCategory(int categoryId) throws Exception {
        // Builds a new MainActivity for each call and stores it in activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabLayout = activity.findViewById(R.id.tabs);
        // Waits for the four seeded categories to appear as tabs.
        waitFor(() -> tabLayout.getTabCount() == 4 ? true : null);
        // Tab index is categoryId minus 1 for the seeded ids 1 to 4; for example, category 2 is
        // tab 1.
        tabLayout.getTabAt(categoryId - 1).select();
        return waitFor(() -> page(categoryId, null));
    }

    private EntryListFragment2 section() {
        // showSection adds the section fragment under this tag.
        return (EntryListFragment2) activity.getSupportFragmentManager().findFragmentByTag("section");
    }

    /** The added list page of the category, other than the one given. */
    private EntryListFragment page(int categoryId, EntryListFragment other) {
        for (Fragment fragment : section().getChildFragmentManager().getFragments()) {
            if (fragment instanceof EntryListFragment && fragment != other && fragment.isAdded()
                    && ((EntryListFragment) fragment).categoryId == categoryId
                    && ((EntryListFragment) fragment).viewModel != null) {
                return (EntryListFragment) fragment;
            }
        }
        return null;
    }

    private static List<Entry> entries(EntryListFragment list) {
        List<Entry> entries = new ArrayList<>();
        // The count includes positions not yet loaded, for which getEntry may give null.
        for (int i = 0; i < list.entryList.getAdapter().getItemCount(); i++) {
            entries.add(list.getEntry(i));
        }
        return entries;
    }

    private static List<String> titles(EntryListFragment list) {
        List<String> titles = new ArrayList<>();
        for (Entry entry : entries(list)) {
            // Null stands for an unloaded position, so the list's size still counts it.
            titles.add(entry == null ? null : entry.title);
        }
        return titles;
    }

    private static Entry entry(int feedId, String slug, String title, String content, long millis) {
        Entry entry = new Entry(0, feedId, title, "author", content, "date" + millis, "https://news.example/" + slug,
                "https://news.example/" + slug + ".jpg", null, content, 1, 0, 0);
        // The orderings these tests expect follow this value.
        entry.dateMillis = millis;
        return entry;
    }
}
