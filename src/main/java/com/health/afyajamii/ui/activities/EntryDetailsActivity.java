/*
 * Pages through the entries of one category, or through bookmarks or search results, inside an
 * EntryPagerFragment tagged "viewpager", and keeps the action bar title and the "n/size" subtitle
 * current. On first creation it reads position, category id and search query from the intent and
 * picks a fixed title for category 1. It then adds the pager and starts LoadEntryTask, which
 * fetches the category off the main thread and sets the title from it. On recreation the same
 * fields, plus the title and subtitle, come from saved state and no task runs. When the
 * "use_volume_keys" preference is on, the volume keys move between entries; activity and
 * permission results go to the page currently shown, found through getCurrentFragment.
 */
package com.health.afyajamii.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.health.afyajamii.MyApplication;
import com.health.afyajamii.R;

import app.feed.model.Category;
import app.ui.EntryDetailActivity2;
import app.shared.core.ui.fragments.EntryDetailFragment;
import app.ui.entries.EntryPagerFragment;
import app.ads.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class EntryDetailsActivity extends EntryDetailActivity2
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    public int position; // 1 = is All Entries or 2 = Bookmarks
    public int categoryId;
    public String title;
    public String searchQuery;
    /**
     * Holds the counter text set by updateCounter, so it survives recreation through
     * onSaveInstanceState.
     */
    public String subTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.setupTheme(this, false);

        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                // When the extras are absent these defaults apply: position 1 and category 1; on
                // recreation a missing id falls back to 0 instead.
                position = intent.getIntExtra("position", 1);
                categoryId = intent.getIntExtra("id", 1);

                searchQuery = intent.getExtras().getString("search_query", "");

                // For category 1, position 1 gives the all-items title and 2 gives the bookmarks
                // title; any other position leaves title null. LoadEntryTask sets a title only for
                // ids above 1, so category 1 keeps this one.
                if (categoryId == 1) {
                    if (position == 1) {
                        title = getString(R.string.nav_drawer_all_items);
                    } else if (position == 2) {
                        title = getString(R.string.nav_drawer_bookmarks);
                    }
                }
            }

            // show the entry pager
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

            Fragment fragment = new EntryPagerFragment();
            ft.replace(R.id.entry_detail_viewpager_fragment, fragment, "viewpager");
            ft.commit();

            // load category.
            new LoadEntryTask(this)
                    .execute(categoryId);
        } else {
            position = savedInstanceState.getInt("position", 1);
            categoryId = savedInstanceState.getInt("id", 0);
            searchQuery = savedInstanceState.getString("search_query", "");

            title = savedInstanceState.getString("entry_detail_title");
            subTitle = savedInstanceState.getString("entry_detail_sub_title");
        }

        // The local copies let a search query replace only the shown title, while the title field
        // that gets saved keeps its own value.
        String title = this.title;
        String subTitle = this.subTitle;
        // actionBar is not declared here and can be null; in that case nothing is shown, though
        // the fields are still set.
        if (actionBar != null) {
            if (!TextUtils.isEmpty(searchQuery)) {
                title = searchQuery;
            }

            if (!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            }
            if (!TextUtils.isEmpty(subTitle)) {
                actionBar.setSubtitle(subTitle);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // The preference is read again on every key press, so a change takes effect without a
            // restart.
            boolean useVolumeKeys = PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("use_volume_keys", false);

            if (useVolumeKeys) {
                EntryPagerFragment fragment = (EntryPagerFragment) getSupportFragmentManager()
                        .findFragmentByTag("viewpager");
                if (fragment != null && fragment.isAdded()) {
                    if (!fragment.isRemoving()) {
                        // Returning true consumes the key, so the volume does not change; volume
                        // up passes false and volume down passes true.
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_VOLUME_UP:
                                fragment.moveToAdjacentEntry(false);
                                return true;
                            case KeyEvent.KEYCODE_VOLUME_DOWN:
                                fragment.moveToAdjacentEntry(true);
                                return true;
                            default:
                                return super.onKeyDown(keyCode, event);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            boolean useVolumeKeys = PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean("use_volume_keys", false);

            if (useVolumeKeys) {
                // The key-up of a volume key is consumed too, matching the key-down consumed
                // above, so the system does not act on it.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                        || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onKeyUp(keyCode, event);
    }

    public final EntryDetailFragment getCurrentFragment() {
        try {
            ViewPager pager = findViewById(R.id.view_pager);
            if (pager != null && pager.getAdapter() != null) {
                // Asks the adapter for the item at the current page; an item that is not an
                // EntryDetailFragment throws, the exception is caught, and null is returned.
                return (EntryDetailFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
            }
        } catch (Exception e) {
        }

        return null;
    }

    public void updateCounter(int position, int size) {
        try {
            if (actionBar == null) {
                return;
            }

            // position is zero-based: position 4 with size 10 gives oneBasedPosition 5 and the
            // subtitle "5/10"; a negative position or a size of 0 or less leaves the subtitle
            // unchanged.
            int oneBasedPosition = position + 1;
            if (oneBasedPosition <= 0 || size <= 0) {
                return;
            }

            String pattern = "%d%s%d";
            String counter;
            try {
                // The default locale decides which digits are used; the US locale is tried only if
                // formatting throws.
                Locale locale = Locale.getDefault();
                counter = String.format(locale, pattern,
                        oneBasedPosition, "/", size);
            } catch (Exception e) {
                // fall back to the US locale
                counter = String.format(Locale.US, pattern,
                        oneBasedPosition, "/", size);
            }

            subTitle = counter;
            actionBar.setSubtitle(subTitle);
        } catch (Exception ex) {
            // ignored
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000
            || requestCode == 1500) {
            // Only the page now on screen is refreshed, not the other pages the pager holds.
            EntryDetailFragment fragment = getCurrentFragment();
            if (fragment != null && fragment.isAdded()) {
                fragment.refresh();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
        String[] permissions, int[] grantResults) {
        if (requestCode == 400) {
            // Received permission result for storage permission.
            // Check if the only required permission has been granted
            EntryDetailFragment fragment = getCurrentFragment();
            // An empty grantResults array counts as a denial; if no current page is found, the
            // result is dropped.
            if (grantResults.length > 0 && grantResults[0]
                == PackageManager.PERMISSION_GRANTED) {
                if (fragment != null) {
                    fragment.setStoragePermission(true);
                }
            } else {
                if (fragment != null) {
                    fragment.setStoragePermission(false);
                }
            }
        }
    }

    /**
     * Save current instance state
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
        outState.putInt("id", categoryId);
        outState.putString("search_query", searchQuery);
        outState.putString("entry_detail_title", title);
        outState.putString("entry_detail_sub_title", subTitle);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_entry_details;
    }

    /**
     * Static and holding only a WeakReference, so a running task does not keep a finished activity
     * in memory.
     */
    public static class LoadEntryTask extends
            AsyncTask<Integer, Void, Category> {
        public WeakReference<EntryDetailsActivity> activityRef;

        public LoadEntryTask(EntryDetailsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public Category doInBackground(Integer... params) {
            try {
                EntryDetailsActivity activity = activityRef.get();
                // Skips the repository call when the activity is gone or closing; null is then
                // passed to onPostExecute, which does nothing with it.
                if (activity != null && !activity.isFinishing()) {
                    MyApplication app = (MyApplication) activity.getApplicationContext();

                    return app.getRepository().getCategory(params[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Category category) {
            try {
                EntryDetailsActivity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    if (category != null) {
                        // Ids of 1 or less keep the title chosen in onCreate.
                        if (category.id > 1) {
                            activity.title = category.title;
                        }

                        if (null != activity.actionBar) {
                            // A search query takes precedence and is written into the title field,
                            // so it is also what onSaveInstanceState stores.
                            if (!TextUtils.isEmpty(activity.searchQuery)) {
                                activity.title = activity.searchQuery;
                            }

                            if (!TextUtils.isEmpty(activity.title)) {
                                activity.actionBar.setTitle(activity.title);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
