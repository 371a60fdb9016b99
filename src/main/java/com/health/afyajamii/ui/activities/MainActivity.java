/*
 * Drives the main screen. The drawer choice is kept through PrefUtils' nav selection; showSection
 * swaps the content fragment under the tag "section" and updates the toolbar title. Any change to
 * the "theme_app" preference recreates the activity, so onCreate reapplies the theme. The options
 * menu hides search in the YouTube section, and toolbar taps or reselected tabs write a timestamp
 * to preferences for the lists to react to.
 */
package com.health.afyajamii.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.health.afyajamii.R;

import app.ads.AppUtils;
import app.ads.PrefUtils;
import app.core.AppRater;
import app.ui.entries.EntryListFragment2;
import app.ui.entries.ShareDialogFragment;
import app.ui.entries.ThemePickerDialogFragment;
import app.ui.entries.YoutubeListFragment;
import app.volume.VolumeListener;

/**
 * Main screen: a toolbar with the shared tab strip, a drawer that switches between all items,
 * bookmarks and YouTube, and opens themes, sharing and settings, and the shared bottom banner.
 */
public class MainActivity extends BaseActivity implements VolumeListener,
        NavigationView.OnNavigationItemSelectedListener {

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    // Kept in a field: shared preferences hold their listeners only weakly.
    public final SharedPreferences.OnSharedPreferenceChangeListener themeListener = (prefs, key) -> {
        // Any write to this key, even of the same theme name, recreates the activity.
        if ("theme_app".equals(key)) {
            recreate();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, because views inflated
        // afterwards take the theme that is current at that moment.
        AppUtils.setupTheme(this, false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A tap on the toolbar takes the visible list back to its top.
        toolbar.setOnClickListener(view -> onScrollToTop(0, false));

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.open_drawer, R.string.close_drawer);
        drawerLayout.addDrawerListener(toggle);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Paired with the unregister in onDestroy, so a destroyed instance is never asked to
        // recreate.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(themeListener);

        // The stored section is checked in the drawer so that the drawer agrees with the page
        // shown.
        int selection = PrefUtils.getNavSelection(this);
        navigationView.setCheckedItem(selection);
        // On a fresh start the section fragment is created and the rating prompt may show. After
        // recreation the fragment manager restores the "section" fragment by itself, so only the
        // title is set again.
        if (savedInstanceState == null) {
            showSection(selection);
            new AppRater(this).showIfNeeded(false);
        } else {
            setSectionTitle(selection);
        }
    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(themeListener);
        super.onDestroy();
    }

    /**
     * Puts the page of a drawer section (all items, bookmarks or YouTube) in the content frame.
     */
    public void showSection(int itemId) {
        Fragment fragment;
        if (itemId == R.id.nav_youtube) {
            fragment = new YoutubeListFragment();
        } else {
            Bundle args = new Bundle();
            // EntryListFragment2 receives position 2 for bookmarks and 1 for all items; for
            // example, nav_bookmarks gives 2.
            args.putInt("position", itemId == R.id.nav_bookmarks ? 2 : 1);
            fragment = new EntryListFragment2();
            fragment.setArguments(args);
        }
        setSectionTitle(itemId);
        // commit() runs later on the main thread, not immediately.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment, "section")
                .commit();
        // Reruns onPrepareOptionsMenu, so the visibility of search follows the new section.
        invalidateOptionsMenu();
    }

    public void setSectionTitle(int itemId) {
        // Any id other than YouTube or bookmarks is titled as all items.
        int title = itemId == R.id.nav_youtube ? R.string.nav_drawer_youtube
                : itemId == R.id.nav_bookmarks ? R.string.nav_drawer_bookmarks : R.string.nav_drawer_all_items;
        setToolbarTitle(getString(title), null);
    }

    /**
     * An empty title keeps the current one; the subtitle is always replaced.
     */
    public void setToolbarTitle(String title, String subtitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            }
            actionBar.setSubtitle(subtitle);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_all_items || id == R.id.nav_bookmarks || id == R.id.nav_youtube) {
            // Reselecting the current section only closes the drawer. The new id is stored before
            // showSection, so onPrepareOptionsMenu, run through invalidateOptionsMenu, already
            // reads it.
            if (id != PrefUtils.getNavSelection(this)) {
                PrefUtils.setNavSelection(this, id);
                showSection(id);
            }
            // Returning true keeps the section item checked. The dialogs and settings return
            // false, so they never stay checked.
            return true;
        } else if (id == R.id.nav_themes) {
            new ThemePickerDialogFragment().show(getSupportFragmentManager(), "themePicker");
        } else if (id == R.id.nav_share) {
            Bundle args = new Bundle();
            // The shared text is the store page of this app's own package.
            args.putString("shareBody", "https://play.google.com/store/apps/details?id=" + getPackageName());
            ShareDialogFragment fragment = new ShareDialogFragment();
            fragment.setArguments(args);
            fragment.show(getSupportFragmentManager(), "shareApp");
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        return false;
    }

    /**
     * Called when a tab of the current page is reselected: the lists scroll back to their top.
     */
    @Override
    public void onScrollToTop(int position, boolean isYoutube) {
        // A new timestamp on each call means that even two taps in a row change the stored value,
        // so preference listeners are told both times.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong("toolbar_clicked", System.currentTimeMillis()).apply();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The YouTube page brings its own search item, which opens the YouTube search screen.
        MenuItem search = menu.findItem(R.id.action_search);
        if (search != null) {
            // Only the YouTube section hides the search item.
            search.setVisible(PrefUtils.getNavSelection(this) != R.id.nav_youtube);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen once the drawer is closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
