/*
 * Robolectric tests that drive the YouTube screens against a local YoutubeApiServer, whose address
 * reaches the app through Firebase Remote Config, over a seeded database holding three YouTube
 * types. setUp must finish first: it waits for the three types, starts the server, makes it the
 * remote-config source and waits until AppConfig returns its address; tearDown stops that server.
 * Each test then builds an activity or fragment and waits on adapter counts or rows read with bg.
 * Before it reads rows, a test forces a layout with layout(), which also idles the main looper, so
 * that view holders exist.
 */
package com.health.afyajamii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.youtube.player.internal.YouTubePlayerImpl;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.health.afyajamii.ui.activities.MainActivity;
import com.health.afyajamii.ui.activities.YoutubePlayerActivity;
import com.health.afyajamii.ui.activities.YoutubeSearchActivity;
import com.health.afyajamii.ui.activities.YoutubeTypeManagerActivity;
import com.woxthebox.draglistview.DragListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ads.AppUtils;
import app.ads.PrefUtils;
import app.core.AppConfig;
import app.feed.model.YoutubeType;
import app.ui.entries.LegalDocsFragment;
import app.ui.entries.YoutubeVideosFragment;
import app.ui.share.ShareTarget;
import local.YoutubeApiServer;

/**
 * The YouTube part against the local Data API (stubs/local/YoutubeApiServer): tabs after the terms,
 * a type's videos fetched page by page, refresh, play, search and the channel manager.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeTest extends AppTestBase {

    /**
     * Started anew in every setUp and stopped in tearDown; its baseUrl is the only Data API
     * address the tests let the app use.
     */
    private YoutubeApiServer server;

    @Before
    public void setUp() throws Exception {
        openSeededDatabase();
        // Every test indexes types 0 to 2, and the first test expects three tabs, so the seeded
        // rows must be readable before anything else starts.
        waitFor(() -> bg(() -> dao.getYoutubeTypes()).size() == 3);

        // The app's Data API address points at the local server for this run.
        server = YoutubeApiServer.start();
        // channelAndPlaylistOpenOnYoutubeAndAreSharedByTheirAddress puts this same key into its
        // own map again, next to the flag it changes.
        FirebaseRemoteConfig.getInstance().setLocalSource(Collections.singletonMap("youtube_data_api_base_url", server.baseUrl()));
        AppConfig.fetchRemoteConfig(dao);
        // Waiting here means no screen opened later in a test can still be using a different base
        // URL.
        waitFor(() -> server.baseUrl().equals(AppConfig.getYoutubeDataApiBaseUrl()));
    }

    @After
    public void tearDown() throws Exception {
        // Each test gets its own server from setUp; this stops the one that test used.
        server.stop();
    }

    @Test
    public void acceptingTheTermsAfterDecliningAndLeavingShowsOneTabPerTypeAndRefreshesTheirTitles() throws Exception {
        // Stored as the drawer selection, so the MainActivity built next opens on the YouTube
        // page, whose terms dialog comes before the tabs.
        PrefUtils.setNavSelection(app, R.id.nav_youtube);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Before the terms are accepted, no tab per type is built.
        assertTrue(tabs.getTabCount() <= 1);

        // Declined, the page is left for All items; the page opened again asks again.
        terms(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(tabs.getTabCount() <= 1);
        // All items opens without its start-up refresh of the feeds.
        PrefUtils.setCategoryRefreshed(app, 1, true);
        NavigationView navigation = main.findViewById(R.id.nav_view);
        // Leaving for All items and coming back rebuilds the YouTube page, which is what makes it
        // ask for the terms a second time.
        navigation.getMenu().performIdentifierAction(R.id.nav_all_items, 0);
        idle();
        navigation.getMenu().performIdentifierAction(R.id.nav_youtube, 0);
        idle();
        // terms() idles the looper for two more seconds, so the reopened page has had time to show
        // its dialog.
        terms(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(PrefUtils.isTermsAccepted(app));

        // Read before the refresh so the ids can be compared afterwards: the refresh must change
        // titles in place and keep each row's id and position.
        List<YoutubeType> types = bg(() -> dao.getYoutubeTypes());
        // Three tabs, one for each seeded type.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals(View.VISIBLE, tabs.getVisibility());

        // The one-time refresh brings the titles the Data API gives; the playlist stays a playlist.
        waitFor(() -> "World Health Organization".equals(bg(() -> dao.getYoutubeTypes()).get(0).title));
        List<YoutubeType> refreshed = bg(() -> dao.getYoutubeTypes());
        assertEquals("Centers for Disease Control and Prevention", refreshed.get(1).title);
        assertEquals("Health Tips", refreshed.get(2).title);
        // isChannel 0 marks the third type as a playlist; the title refresh must leave that flag
        // alone.
        assertEquals(0, refreshed.get(2).isChannel);
        for (int i = 0; i < 3; i++) {
            assertEquals(types.get(i).id, refreshed.get(i).id);
        }
    }

    @Test
    public void searchListsTheMatchingVideosAndGoesOnAfterReopening() throws Exception {
        // The controller is kept so this activity can be destroyed later, to check that a new one
        // picks up the same search.
        ActivityController<YoutubeSearchActivity> controller = Robolectric.buildActivity(YoutubeSearchActivity.class).setup();
        YoutubeSearchActivity activity = controller.get();
        SearchView search = activity.findViewById(R.id.search_view);
        RecyclerView results = activity.findViewById(R.id.search_results);
        // Passing true submits the query, so it goes to the local server; five matches for
        // "healthy" come back.
        search.setQuery("healthy", true);
        waitFor(() -> results.getAdapter().getItemCount() == 5);
        // Without a layout, findViewHolderForAdapterPosition returns null, because no view holder
        // has been created yet.
        layout(results);
        for (int i = 0; i < 5; i++) {
            String title = ((TextView) results.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.title)).getText().toString();
            // The title is the failure message, so a failing run shows which result did not
            // contain the query.
            assertTrue(title, title.toLowerCase().contains("healthy"));
        }
        // A result without duration and views, then one with them, bound to the same recycled row.
        execute("INSERT INTO youtube_search (video_id, title, date_millis) VALUES ('plain', 'Healthy', 0)");
        // The row written straight into youtube_search appears as a sixth item with no request
        // made; the helper below binds position 5 as this bare row and position 0 as a server
        // result that has duration and views.
        waitFor(() -> results.getAdapter().getItemCount() == 6);
        assertRecycledRowFollowsItsItem(results, 5, 0);

        // Two pages: the first, then back; the search opened again goes on to the second.
        search.setQuery("in", true);
        // "in" matches more than one page, and the first page shows 20.
        waitFor(() -> results.getAdapter().getItemCount() == 20);
        // The results are kept in the youtube_search table, so a new activity created after this
        // one is destroyed finds the same 20 rows.
        controller.pause().stop().destroy();
        RecyclerView again = Robolectric.buildActivity(YoutubeSearchActivity.class).setup().get()
                .findViewById(R.id.search_results);
        waitFor(() -> again.getAdapter().getItemCount() == 20);
        again.scrollToPosition(19);
        layout(again);
        // Scrolling to the last of the 20 rows asks for the next page; the count of 28 means it
        // added 8 results.
        waitFor(() -> again.getAdapter().getItemCount() == 28);
    }

    @Test
    public void typeVideosArePagedFromTheApiNewestFirstAndRefreshReplacesThem() throws Exception {
        YoutubeType channel = bg(() -> dao.getYoutubeTypes()).get(0);
        // The fragment is hosted in a bare FragmentActivity, so its adapter and videoList can be
        // read directly.
        YoutubeVideosFragment fragment = showVideos(channel);
        FragmentActivity host = fragment.getActivity();

        // The empty type fetches its first page: 20 videos of the channel, newest first.
        waitFor(() -> fragment.videosAdapter.getItemCount() == 20);
        // The first page is also written to youtube_video: 20 rows with this type's id.
        assertEquals(20, (int) bg(() -> videos(channel.id)));
        assertEquals("Malaria prevention at home", fragment.videosAdapter.items.getItem(0).title);
        for (int i = 1; i < 20; i++) {
            // Each dateMillis must be strictly greater than the next one, which shows newest first
            // and also that no two of the 20 rows share a timestamp.
            assertTrue(fragment.videosAdapter.items.getItem(i - 1).dateMillis > fragment.videosAdapter.items.getItem(i).dateMillis);
        }

        // Reaching the end of the list loads the next (last) page.
        fragment.videoList.scrollToPosition(19);
        layout(fragment.videoList);
        // Position 19 is the end of the first 20 rows, which triggers the next page; 33 means that
        // page brought 13 more.
        waitFor(() -> fragment.videosAdapter.getItemCount() == 33);
        // The count can grow before the row's contents arrive, because the paged list holds null
        // at positions that are not loaded yet, so the test waits for item 32 itself.
        waitFor(() -> fragment.videosAdapter.items.getItem(32) != null);
        // The raw date string of the last row, the oldest one, which shows the second page carried
        // on the newest-first order.
        assertEquals("2019-03-10T10:00:00Z", fragment.videosAdapter.items.getItem(32).date);

        // Refresh: the stored videos are replaced by the first page again.
        fragment.onRefresh();
        waitFor(() -> fragment.videosAdapter.getItemCount() == 20);
        assertEquals(20, (int) bg(() -> videos(channel.id)));

        // A tap plays the video in the app's player (player mode 0).
        layout(fragment.videoList);
        fragment.videoList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the host.
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(fragment.videosAdapter.items.getItem(0).videoId, play.getStringExtra("video_id"));
        // The recorded intent is given to a real YoutubePlayerActivity to check that its player
        // receives the same video id.
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, play).setup().get();
        idle();
        assertEquals(play.getStringExtra("video_id"), ((YouTubePlayerImpl) player.player).service.videoId);

        // The newest video, stored without duration and views, then one with them, in one recycled row.
        execute("INSERT INTO youtube_video (type_id, video_id, title, date_millis) VALUES (?, 'plain', 'Plain', 4102444800000)", channel.id);
        waitFor(() -> "plain".equals(fragment.videosAdapter.items.getItem(0).videoId));
        assertRecycledRowFollowsItsItem(fragment.videoList, 0, 1);
    }

    /** Binds the first row shown to the item without duration and views, then to the one with them. */
    private static void assertRecycledRowFollowsItsItem(RecyclerView list, int without, int with) throws Exception {
        layout(list);
        // The holder of the first visible child is bound twice. Anything the first bind hides must
        // therefore be shown again by the second, and a holder that only ever sets GONE fails the
        // last two checks.
        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(0));
        // onBindViewHolder is called directly instead of scrolling, so the same holder receives
        // both items one after the other.
        list.getAdapter().onBindViewHolder(row, without);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.duration).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.viewContainer).getVisibility());
        list.getAdapter().onBindViewHolder(row, with);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.duration).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.viewContainer).getVisibility());
    }

    @Test
    public void channelAndPlaylistOpenOnYoutubeAndAreSharedByTheirAddress() throws Exception {
        // With in-app deep links off, the share dialog hands on the type's own address.
        Map<String, String> values = new HashMap<>();
        values.put("youtube_data_api_base_url", server.baseUrl());
        values.put("is_use_in_app_deep_link", "false");
        // The base URL goes in again next to the new flag, so the Data API address stays on the
        // local server.
        FirebaseRemoteConfig.getInstance().setLocalSource(values);
        // A fetch is activated only when it is newer than the active set, which setUp activated.
        waitFor(() -> System.currentTimeMillis() > FirebaseRemoteConfig.getInstance().active.timestamp);
        // The deep-link flag is only read from the active set, so the test waits below until
        // getBoolean reports false.
        AppConfig.fetchRemoteConfig(dao);
        waitFor(() -> !FirebaseRemoteConfig.getInstance().getBoolean("is_use_in_app_deep_link"));
        List<YoutubeType> types = bg(() -> dao.getYoutubeTypes());
        // Type 0 is a channel and type 2 the playlist checked in the first test, so both kinds of
        // address are covered.
        for (YoutubeType type : new YoutubeType[]{types.get(0), types.get(2)}) {
            YoutubeVideosFragment fragment = showVideos(type);
            // The expected address is built by AppUtils from the type's uniqueId and whether it is
            // a channel.
            String url = type.isChannel == 1 ? AppUtils.getChannelUrl(type.uniqueId) : AppUtils.getPlaylistUrl(type.uniqueId);
            // RoboMenuItem stands in for a tapped menu item that carries only its id.
            fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_open_on_youtube));
            Intent open = shadowOf(fragment.getActivity()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(url, open.getDataString());

            fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
            // The share dialog is added through the child fragment manager, so the test waits for
            // its tag before reading it.
            waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag("share_link_dialog") != null);
            // The grid of share targets is reached as the grandparent of the first icon, and the
            // ANDROID target is clicked by its ordinal as the grid position.
            DialogFragment share = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("share_link_dialog");
            ((GridView) share.getDialog().findViewById(R.id.icon).getParent().getParent())
                    .performItemClick(null, ShareTarget.ANDROID.ordinal(), 0);
            // The started intent carries the send intent in EXTRA_INTENT, as a chooser does, and
            // its text must be the same address.
            Intent send = shadowOf(fragment.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void managerSavesANewOrderAndDeletesATypeWithItsVideos() throws Exception {
        List<YoutubeType> types = bg(() -> dao.getYoutubeTypes());
        YoutubeType first = types.get(0);
        // One stored video for the first type lets the test check that deleting the type removes
        // its videos too.
        execute("INSERT INTO youtube_video (type_id, video_id, title, date_millis) VALUES (?, ?, ?, 0)",
                first.id, "v1", "A video");
        YoutubeTypeManagerActivity activity = Robolectric.buildActivity(YoutubeTypeManagerActivity.class).setup().get();
        DragListView list = activity.findViewById(R.id.drag_list_view);
        // The manager lists the three types read from the database.
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // The first row dragged to the end, as DragListView moves it and tells its listener.
        list.getAdapter().changeItemPosition(0, 2);
        // DragListView keeps its listener in the private field mDragListListener; it is read by
        // reflection and called as a finished drag from 0 to 2 would call it, which is what saves
        // the order.
        Field listener = DragListView.class.getDeclaredField("mDragListListener");
        listener.setAccessible(true);
        ((DragListView.DragListListener) listener.get(list)).onItemDragEnded(0, 2);
        // Saved order 0,1,2 becomes 1,2,0: the first type is now last and the old second type is
        // first.
        waitFor(() -> bg(() -> dao.getYoutubeTypes()).get(2).id == first.id);
        assertEquals(types.get(1).id, bg(() -> dao.getYoutubeTypes()).get(0).id);

        // Deleting the moved row asks first; OK removes the type and its videos. The rows carry
        // their index in the saved order, so the list must have reloaded after the save.
        waitFor(() -> list.getAdapter().getItemId(2) == 2);
        waitFor(() -> ((TextView) row(list, 2).findViewById(R.id.text)).getText().toString().equals(first.title));
        // The delete button of the moved row, which now sits at position 2.
        row(list, 2).findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> bg(() -> dao.getYoutubeTypes()).size() == 2);
        // Looked up by uniqueId, so the check is that the row is gone and not merely moved.
        assertNull(bg(() -> dao.getYoutubeType(first.uniqueId)));
        // The one video stored at the start went with its type.
        assertEquals(0, (int) bg(() -> videos(first.id)));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    /** The terms, which the YouTube page shows a second after it opens. */
    private static AlertDialog terms(MainActivity main) {
        // Runs the main looper two seconds ahead, past the one-second delay before the dialog
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The YouTube page is the fragment in content_frame, and the terms belong to its child
        // LegalDocsFragment tagged legalDocsFragment.
        android.support.v4.app.Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        AlertDialog terms = (AlertDialog) ((LegalDocsFragment) page.getChildFragmentManager()
                .findFragmentByTag("legalDocsFragment")).getDialog();
        assertTrue(terms.isShowing());
        return terms;
    }

    /** The type's videos page, as a tab of the YouTube page hosts it. */
    private static YoutubeVideosFragment showVideos(YoutubeType type) {
        // A bare FragmentActivity hosts the fragment, and the arguments below are what the
        // fragment is given to pick its type.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        YoutubeVideosFragment fragment = new YoutubeVideosFragment();
        Bundle args = new Bundle();
        args.putInt("type_id", type.id);
        args.putString("unique_id", type.uniqueId);
        args.putInt("is_channel", type.isChannel);
        fragment.setArguments(args);
        // commitNow attaches the fragment at once, so its views and adapter exist when this method
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static View row(DragListView list, int position) throws Exception {
        // The inner RecyclerView has no view holder for a position until the drag list has been
        // laid out.
        layout(list);
        return list.getRecyclerView().findViewHolderForAdapterPosition(position).itemView;
    }

    /** The number of stored videos of the type. */
    private int videos(int typeId) {
        // Runs on the calling thread; the tests always call it through bg.
        try (android.database.Cursor cursor = dao.database.query(
                "SELECT COUNT(*) FROM youtube_video WHERE type_id = ?", new Object[]{typeId})) {
            // COUNT(*) always returns exactly one row, so moveToFirst needs no check.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private static void layout(View view) {
        // A fixed 480 by 4000 box gives the view a size without a window; the idle afterwards runs
        // the work the layout posted.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        idle();
    }
}
