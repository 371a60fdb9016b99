/*
 * Drives the app's shell under Robolectric the way a user reaches it: a launcher start through the
 * splash into the main screen, then the drawer's sections, the share and theme dialogs, the
 * settings screen, the rate prompt and deep links. Each test builds the activities it needs and
 * reads results back from several places: the default shared preferences, WorkManager's unique
 * periodic work, the repository, and the intents recorded by Robolectric's shadow application. The
 * start test also runs a local feed server over a temporary copy of the feed files, so it can
 * rewrite one feed between two starts. Waiting on conditions and running database calls off the
 * main thread come from AppTestBase.
 */
package com.health.afyajamii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.widget.GridView;

import com.health.afyajamii.service.FeedPeriodicSyncWorker;
import com.health.afyajamii.ui.activities.DeepLinkActivity;
import com.health.afyajamii.ui.activities.MainActivity;
import com.health.afyajamii.ui.activities.SettingsActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import app.ads.PrefUtils;
import app.core.AppRater;
import app.feed.model.Category;
import app.ui.entries.EntryListFragment2;
import app.ui.entries.YoutubeListFragment;
import app.ui.share.ShareTarget;
import app.ui.themes.AppTheme;
import local.FeedServer;

/**
 * The app shell: start, drawer, settings, theme picker, rate prompt and deep links, run through the
 * activities as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest extends AppTestBase {

    /**
     * The app's default shared preferences; tests write the keys the app reads and assert on the
     * keys it writes.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The main screen opens without its start-up refresh of the real feeds; a start clears this.
        PrefUtils.setCategoryRefreshed(app, 1, true);
    }

    @Test
    public void eachStartShowsTheCategoryTabsAndRefreshesTheFeeds() throws Exception {
        // The feed files are copied into a fresh temporary directory so that rewriting posts.json
        // below changes only this copy, which the finally block deletes.
        File root = Files.createTempDirectory("feeds").toFile();
        FileUtils.copyDirectory(new File("stubs/local/feeds"), root);
        File posts = new File(root, "www.afyajamii.co.ke/wp-json/wp/v2/posts.json");
        FeedServer feeds = new FeedServer(root);
        // The system property points the app at this server's address; it has to be set before the
        // first start triggers a refresh.
        System.setProperty(FeedServer.PROPERTY, feeds.url());
        openSeededDatabase();
        try {
            MainActivity main = start();
            // The categories are read through bg, off the main thread, and their order is the
            // order the tabs must show.
            List<Category> categories = bg(() -> app.getRepository().getCategories());
            TabLayout tabs = main.findViewById(R.id.tabs);
            // The tabs fill in asynchronously, so the lambda yields null until their count equals
            // the number of categories.
            waitFor(() -> tabs.getTabCount() == categories.size() ? tabs : null);
            assertEquals(categories.size(), tabs.getTabCount());
            assertEquals(TabLayout.MODE_SCROLLABLE, tabs.getTabMode());
            for (int i = 0; i < categories.size(); i++) {
                assertEquals(categories.get(i).title, tabs.getTabAt(i).getText().toString());
            }
            String first = "https://www.afyajamii.co.ke/2026/12/diabetes-diet/";
            // Feed 1's first post appearing in the database shows the start-up refresh ran, and
            // the flag turning true again shows that refresh finished.
            waitFor(() -> bg(() -> app.getRepository().countEntriesByFeedAndUrl(1, first)) > 0);
            waitFor(() -> prefs.getBoolean("is_category_refreshed_1", false));

            // An item published after the first start arrives with the next start.
            String added = "https://www.afyajamii.co.ke/2026/12/malaria-nets/";
            String body = new String(Files.readAllBytes(posts.toPath()), StandardCharsets.UTF_8);
            // replaceFirst takes a regular expression, so the bracket is escaped. The first
            // bracket of the body opens the posts array, so the new object becomes its first
            // element. The replacement text holds no dollar sign or backslash, which replaceFirst
            // would read as group references.
            Files.write(posts.toPath(), body.replaceFirst("\\[", "[{\"id\": 13, \"date\": \"2026-12-15T09:00:00\", "
                    + "\"link\": \"" + added + "\", \"title\": {\"rendered\": \"Sleep under a net\"}},")
                    .getBytes(StandardCharsets.UTF_8));
            // The second start goes through the same splash hand-over, and its refresh must fetch
            // the rewritten file for the new link to be stored under feed 1.
            start();
            assertTrue(waitFor(() -> bg(() -> app.getRepository().countEntriesByFeedAndUrl(1, added)) > 0));
        } finally {
            // Runs even when an assertion fails, so the server is stopped and the copied files
            // removed before the next test.
            feeds.stop();
            FileUtils.deleteDirectory(root);
        }
    }

    /** Starts from the launcher: the splash, then the main screen it hands over to. */
    private MainActivity start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher must resolve to the splash; if it does not, every test that calls start
        // fails here first.
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(SplashScreen.class, launch).setup();
        // getNextStartedActivity removes the intent it returns, so each call of start sees only
        // the hand-over of its own splash.
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is built from the splash's own intent so any extras the splash put on it
        // reach MainActivity.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void drawerItemSwitchesTheScreen() throws Exception {
        // Built directly, skipping the splash, because only the drawer is exercised here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView navigation = main.findViewById(R.id.nav_view);

        navigation.getMenu().performIdentifierAction(R.id.nav_bookmarks, 0);
        // The supplier only ever returns null, so the call serves just as a wait before the
        // fragment manager is read.
        AppStart.await(() -> null, 200);
        Fragment section = main.getSupportFragmentManager().findFragmentByTag("section");
        assertTrue(section instanceof EntryListFragment2);
        // Bookmarks are shown by the entry list fragment, told apart by its position argument, 2
        // here. The chosen menu id is also stored in preferences.
        assertEquals(2, section.getArguments().getInt("position"));
        assertEquals(R.id.nav_bookmarks, PrefUtils.getNavSelection(main));
        assertEquals(main.getString(R.string.nav_drawer_bookmarks), main.getSupportActionBar().getTitle());

        navigation.getMenu().performIdentifierAction(R.id.nav_youtube, 0);
        AppStart.await(() -> null, 200);
        // The YouTube item puts a different fragment class under the same "section" tag.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("section") instanceof YoutubeListFragment);
    }

    @Test
    public void shareInTheDrawerOffersTheAppsStorePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_share, 0);
        // The dialog fragment attaches asynchronously, so the lookup yields null until it is
        // there.
        DialogFragment share = waitFor(() -> (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("shareApp"));
        // The grid is reached through the icon of an item: the icon's parent is the item layout,
        // and that layout's parent is the GridView. A change in the item layout's nesting breaks
        // this cast.
        GridView grid = (GridView) share.getDialog().findViewById(R.id.icon).getParent().getParent();

        // A long press only names the target.
        longPress(grid, ShareTarget.ANDROID.ordinal());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(share.getDialog().isShowing());

        grid.performItemClick(null, ShareTarget.ANDROID.ordinal(), 0);
        // The started intent is a chooser that carries the send intent in EXTRA_INTENT. The shared
        // text is the store page address ending in the package name.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void settingsChangeReschedulesThePeriodicSync() throws Exception {
        // The controller is kept so the same preference screen can be queried after the writes
        // below.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        String before = periodicWorkId();

        // commit writes before it returns, so the work lookup on the next line sees the effect of
        // the change.
        prefs.edit().putString("sync_interval_minutes", "180").commit();
        String after = periodicWorkId();
        assertNotNull(after);
        // A different id means the periodic work was replaced rather than kept with its old
        // interval. before may be null if nothing was enqueued, which still differs from the
        // non-null after.
        assertNotEquals(before, after);
        assertTrue(controller.get().findPreference("sync_interval_minutes").isEnabled());

        prefs.edit().putString("synchronization", "SYNC_DISABLE").commit();
        // Turning sync off greys out the interval setting on the screen that is already open.
        assertFalse(controller.get().findPreference("sync_interval_minutes").isEnabled());
    }

    private String periodicWorkId() throws Exception {
        // The unique-work lookup returns a future, and get blocks until the list is there.
        for (WorkInfo info : WorkManager.getInstance().getWorkInfosForUniqueWork(FeedPeriodicSyncWorker.WORK_NAME).get()) {
            // Only an enqueued entry counts, so earlier cancelled or finished work under the same
            // name is passed over. With none enqueued the method returns null.
            if (info.getState() == WorkInfo.State.ENQUEUED) {
                return info.getId().toString();
            }
        }
        return null;
    }

    @Test
    public void pickingAThemeStoresItAndRecreatesWithIt() throws Exception {
        // The controller is kept rather than the activity because recreation replaces the activity
        // it holds.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        NavigationView navigation = main.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_themes, 0);
        AppStart.await(() -> null, 200);

        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("themePicker");
        GridView grid = (GridView) picker.getDialog().findViewById(R.id.theme).getParent().getParent();
        int dark = AppTheme.DARK.ordinal();
        // The ordinal is passed as both position and id, which ties the grid order to AppTheme's
        // declaration order.
        grid.performItemClick(grid.getChildAt(dark), dark, dark);
        AppStart.await(() -> null, 200);

        // The choice is stored under the enum constant's name.
        assertEquals("DARK", prefs.getString("theme_app", ""));
        MainActivity recreated = controller.get();
        // After the theme change controller.get() returns the rebuilt activity, a different
        // instance from the one captured before.
        assertNotEquals(main, recreated);
        TypedValue value = new TypedValue();
        recreated.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true);
        // The rebuilt activity's colorPrimary resolves to the dark theme colour, so the stored
        // theme is applied when the activity is created.
        assertEquals(R.color.theme_dark, value.resourceId);
    }

    @Test
    public void ratePromptAppearsOnItsConditionsAndNoThanksStopsIt() throws Exception {
        // Built without setup, so none of its own lifecycle runs and AppRater is driven only by
        // the calls below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        // Four days is 4 × 24 × 3600 × 1000 = 345,600,000 ms; the last factor is a long.
        long fourDaysAgo = System.currentTimeMillis() - 4 * 24 * 3600 * 1000L;
        prefs.edit().putLong("app_rater_launch_count", 5).putLong("app_rater_date_first_launch", fourDaysAgo).commit();

        new AppRater(main).showIfNeeded(false);
        assertNull(ShadowDialog.getLatestDialog());

        // Nothing differs between this call and the previous one except what that call left
        // behind. The prompt therefore rests on state AppRater advances per call: with a stored
        // count of 5 the first call shows nothing and the second shows the dialog.
        new AppRater(main).showIfNeeded(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        AppStart.await(() -> null, 100);
        assertFalse(dialog.isShowing());
        assertTrue(prefs.getBoolean("is_disable_app_rater", false));

        // reset clears the recorded dialog, so a null afterwards means the next call showed
        // nothing.
        ShadowDialog.reset();
        new AppRater(main).showIfNeeded(false);
        assertNull(ShadowDialog.getLatestDialog());

        // Seven launches within the first three days show nothing either.
        prefs.edit().putBoolean("is_disable_app_rater", false)
                .putLong("app_rater_date_first_launch", System.currentTimeMillis()).commit();
        // Only the first-launch time and the disable flag changed, which leaves the age of the
        // first launch as what holds the prompt back.
        new AppRater(main).showIfNeeded(false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void deepLinkWithALinkOpensItAndWithoutGoesToTheSplash() throws Exception {
        // The target is URL-encoded into the link parameter of an address on the dynamic link
        // domain, using the app's scheme_youtube scheme.
        Uri link = Uri.parse("https://" + app.getString(R.string.dynamic_link_domain)
                + "/?link=" + Uri.encode(app.getString(R.string.scheme_youtube) + "://www.who.int/news"));
        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        Intent opened = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The app's own scheme is turned into http when the target is opened.
        assertEquals("http://www.who.int/news", opened.getDataString());

        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW)).setup();
        Intent splash = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        // An intent without data has no link to follow, so the activity falls back to the splash.
        // The mask checks that both flags are set and ignores any others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                splash.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
