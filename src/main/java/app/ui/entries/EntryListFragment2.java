/*
 * Shows one pager page per feed category, with its tabs in the host activity's TabLayout, plus an
 * optional banner ad at the bottom of the activity. The pager first gets a single placeholder
 * page. loadTabs runs from onActivityCreated and again whenever one of three preference keys
 * changes. It fetches categories on a background AsyncTask, then rebuilds the adapter and swaps it
 * into the pager, restoring currentItem. The position field comes from the arguments or saved
 * state and is copied into each page; it decides tab visibility and the refresh item.
 */
package app.ui.entries;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import android.support.v4.app.FragmentManager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.health.afyajamii.MyApplication;

import app.ads.AppUtils;
import app.ads.PrefUtils;
import app.data.dao.AdHelper;
import app.feed.model.Category;
import app.volume.VolumeListener;

import timber.log.Timber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EntryListFragment2 extends Fragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * Set from the "position" argument or saved state. A value of 1 with more than one tab shows
     * the tab strip, 2 hides the refresh menu item, and every category page receives it in its
     * arguments.
     */
    public int position;

    /**
     * Page index read only from saved state and applied after the loader swaps in a new adapter;
     * it stays 0 when nothing was saved.
     */
    public int currentItem;

    /**
     * Replaced by a new instance on each completed load rather than changed in place, so the pager
     * always receives a freshly filled adapter.
     */
    public TabPagerAdapter adapter;

    public ViewPager viewPager;

    public TabLayout tabLayout;

    /**
     * The host activity, cast in onAttach; it stays null when the cast fails, because that
     * exception is caught there.
     */
    public VolumeListener callback;

    /**
     * The activity's bottom container, not part of this fragment's view; filled in onViewCreated
     * and emptied in onDestroyView.
     */
    public RelativeLayout bannerLayout;

    /**
     * Created only when the Facebook banner branch runs in onViewCreated, and destroyed in
     * onDestroy.
     */
    public com.facebook.ads.AdView bannerAdView;

    /**
     * Created only in the AdMob branch of onViewCreated, so onPause, onResume and onDestroy all
     * null-check it.
     */
    public com.google.android.gms.ads.AdView adMobBanner;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until here because the loader reads the repository through the activity's
        // application context.
        loadTabs();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the framework never calls onCreateOptionsMenu or onPrepareOptionsMenu for
        // this fragment.
        setHasOptionsMenu(true);

        if(getActivity()!=null) {

            // This local shadows the field; any views already in the shared bottom container are
            // cleared before onViewCreated adds this fragment's banner.
            RelativeLayout bannerLayout = getActivity().findViewById(com.health.afyajamii.R.id.bannerLayoutBottom);
            if(bannerLayout!=null){
                bannerLayout.removeAllViews();
            }

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.health.afyajamii.R.layout.viewpager, container, false);

        // Saved state takes precedence over arguments; with neither, position stays 0 and the tab
        // strip is hidden.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
            currentItem = savedInstanceState.getInt("currentItem");
        } else {
            Bundle args = getArguments();
            if (args != null) {
                position = args.getInt("position");
            }
        }

        viewPager = view.findViewById(com.health.afyajamii.R.id.view_pager);
        adapter = new TabPagerAdapter(getChildFragmentManager());

        // A placeholder page gives the pager a non-empty adapter until the loader replaces it.
        adapter.addFragment(new DummyFragment(), "");

        viewPager.setAdapter(adapter);

        // Give the TabLayout the ViewPager
        if(getActivity()!=null) {
            // The TabLayout belongs to the activity's layout, so it may be absent and is
            // null-checked before use.
            tabLayout = getActivity().findViewById(com.health.afyajamii.R.id.tabs);
            if (tabLayout != null) {

                // Passing true for autoRefresh makes the TabLayout rebuild its tabs from the page
                // titles whenever the pager's adapter changes, which is how the loader's new
                // adapter gets its tabs.
                tabLayout.setupWithViewPager(viewPager, true);
                // register for tab selection events
                tabLayout.addOnTabSelectedListener(this);

                // Example: with only the placeholder the tab count is 1, so the strip is hidden
                // even when position is 1; the loader evaluates this again once categories arrive.
                if (1 == position && tabLayout.getTabCount() > 1) {
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.setVisibility(View.GONE);
                }
            }
        }

        viewPager.setCurrentItem(0);

        return  view;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting the current tab asks the host activity to scroll that page back to the top.
        callback.onScrollToTop(tab.getPosition(), false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    public void loadTabs() {
        // Each call starts a new task; the task holds only a weak reference, so a fragment closed
        // mid-load is not kept alive.
        new FeedTabsLoader(this).execute();
    }

    static public class FeedTabsLoader extends AsyncTask<Void, Void, List<Category>> {
        // Weak reference so the fragment can be garbage collected while loading
        public WeakReference<EntryListFragment2> fragmentRef;

        public FeedTabsLoader(EntryListFragment2 fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        // Loads the feed categories in the background.
        @Override
        public List<Category> doInBackground(Void... params) {
            try {
                // Returns null when the fragment is gone or detached, or when the repository
                // throws; onPostExecute then leaves the current adapter untouched.
                EntryListFragment2 fragment = fragmentRef.get();
                if(fragment!=null) {
                    if (fragment.isAdded() && fragment.getActivity() != null) {
                        // The repository query runs here on the worker thread, not on the main
                        // thread.
                        return ((MyApplication) fragment.getActivity().getApplicationContext()).getRepository().getCategories();
                    }
                }
            }catch (Exception e1){
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(List<Category> categories) {
            try {
                EntryListFragment2 fragment = fragmentRef.get();
                if(fragment!=null) {
                    // isAdded is checked again because the fragment may have been detached while
                    // the query ran.
                    if (fragment.isAdded() && categories != null) {

                        // A new adapter on the child fragment manager; the old one is simply
                        // dropped when the pager gets this one.
                        fragment.adapter = new TabPagerAdapter(fragment.getChildFragmentManager());

                        if (categories.isEmpty()) {
                            // An empty category list still yields one placeholder page so the
                            // pager is never left without pages.
                            fragment.adapter.addFragment(new DummyFragment(), "");
                        } else {
                            boolean is_feed_categories_enabled = true;
                            try {
                                // The remote flag falls back to true when the lookup throws, so
                                // all categories are shown by default.
                                is_feed_categories_enabled = FirebaseRemoteConfig.getInstance().getBoolean("is_show_feed_categories");
                            } catch (Exception e1) {
                                e1.printStackTrace();   //default value= true
                            }
                            if (is_feed_categories_enabled) {

                                // One page per category in list order, each titled with the
                                // category title and carrying its id.
                                for (Category category : categories) {
                                    fragment.adapter.addFragment(
                                            fragment.adapter.newEntryListFragmentInstance(fragment.position, category.id),
                                            category.title
                                    );
                                }
                            }else{
                                //show only first category
                                Category category= categories.get(0);
                                // This branch is reached only with a non-empty list, so get(0)
                                // cannot fail; only the first category gets a page.
                                fragment.adapter.addFragment(
                                        fragment.adapter.newEntryListFragmentInstance(fragment.position, category.id),
                                        category.title
                                );
                            }
                        }

                        if(fragment.viewPager!=null) {
                            // The adapter is set first so setCurrentItem sees the new page count;
                            // ViewPager clamps the index, so currentItem 5 with 3 pages selects
                            // the last page.
                            fragment.viewPager.setAdapter(fragment.adapter);
                            fragment.viewPager.setCurrentItem(fragment.currentItem);
                        }

                        if(fragment.tabLayout!=null) {
                            // Evaluated again here because the tab count now reflects the loaded
                            // categories; example: position 1 with 3 categories shows the strip.
                            if (1 == fragment.position && fragment.tabLayout.getTabCount() > 1) {
                                fragment.tabLayout.setVisibility(View.VISIBLE);
                            } else {
                                fragment.tabLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } catch (Exception e1) {
                // Any failure while building pages is printed and swallowed, leaving the pager as
                // it was.
                e1.printStackTrace();
            }
        }
    }

    /**
     * Holds pages and titles in two parallel lists, where index i in each describes the same page.
     */
    static public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<String> mFragmentTitleList = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
           return mFragmentTitleList.get(position);
        }

        /**
         * Adds to both lists together to keep them aligned; it does not notify the pager, so every
         * caller here fills the adapter before setAdapter.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Builds a new page fragment whose arguments carry the screen position and the category id
         * under "position" and "id".
         */
        public Fragment newEntryListFragmentInstance(int position, int id) {

            //create Entry list fragment
            Fragment fragment = new EntryListFragment();

            Bundle arguments = new Bundle();
            arguments.putInt("position", position);
            arguments.putInt("id", id);

            fragment.setArguments(arguments);
            return fragment;
        }
    }

    @Override
    public void onPause() {
        try {
            if (adMobBanner != null) {
                // Pauses the AdMob banner along with the fragment; onResume resumes it.
                adMobBanner.pause();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adMobBanner != null) {
                adMobBanner.resume();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (adMobBanner != null) {
                adMobBanner.destroy();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Removes the listener that onAttach registered through PrefUtils, so preference changes
        // no longer call loadTabs after destruction.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(preferenceListener);

        try{
            if (bannerAdView != null) {
                // Destroyed and cleared so the same view is not destroyed again in a later
                // onViewCreated.
                bannerAdView.destroy();
                bannerAdView = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            if (getActivity() != null) {
                boolean showBannerAds = true;
                try {
                    // Looked up on each view creation, so the remote values current at that time
                    // decide which banner appears.
                    showBannerAds = FirebaseRemoteConfig.getInstance().getBoolean("show_banner_ads_entry_list");
                } catch (Exception e1) {
                    e1.printStackTrace();   //default value= true
                }
                // Both remote flags default to true when their lookup throws. The Facebook banner
                // is used unless the second flag is false, and then the AdMob banner is used
                // instead.
                if(showBannerAds) {

                    boolean is_facebook_ad_active = true;
                    try {
                        is_facebook_ad_active = FirebaseRemoteConfig.getInstance().getBoolean("show_facebook_banner_ad_entry_list");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    if (is_facebook_ad_active){

                        Context context=getActivity();

                        // Default placement id, kept when the remote value is blank or the lookup
                        // throws.
                        String PLACEMENT_ID= "YOUR_FACEBOOK_PLACEMENT_ID";    //default
                        try {
                            String remotePlacementId = FirebaseRemoteConfig.getInstance().getString("facebook_banner_entry_list");
                            // Example: a remote value of only spaces trims to empty, so the
                            // default is kept; any other value is used as fetched, without
                            // trimming.
                            PLACEMENT_ID = TextUtils.isEmpty(remotePlacementId.trim()) ? PLACEMENT_ID : remotePlacementId;
                        } catch (Exception e1) {
                            Timber.e("getFacebookBannerEntryList() error= %s", e1.getMessage());
                        }

                        AdSize adSize = AdSize.BANNER_HEIGHT_50;

                        // Tablets get the 90-high banner size instead of the 50-high one.
                        if(AppUtils.isTablet(getActivity())){
                            adSize = AdSize.BANNER_HEIGHT_90;
                        }

                        // Any earlier banner from a previous view creation is destroyed before it
                        // is replaced.
                        if (bannerAdView != null) bannerAdView.destroy();
                        bannerAdView = new AdView(context, PLACEMENT_ID, adSize);
                        bannerAdView.loadAd();

                        bannerLayout = getActivity().findViewById(com.health.afyajamii.R.id.bannerLayoutBottom);
                        // If the activity has no bottom container, this throws and the outer catch
                        // drops the ad without a message.
                        bannerLayout.addView(bannerAdView);

                    }else {
                        // adMobBanner is assigned only in this branch, so the lifecycle methods
                        // null-check it.
                        if (adMobBanner != null) adMobBanner.destroy();
                        adMobBanner = new com.google.android.gms.ads.AdView(getActivity());
                        // The new AdMob view is handed to AdHelper.loadBannerAd together with the
                        // activity.
                        AdHelper.loadBannerAd(getActivity(), adMobBanner);
                    }
                }
            }
        } catch (Exception e1) {
            // ad failures are ignored
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // A host that is not a VolumeListener leaves callback null instead of failing
            // attachment.
            callback = (VolumeListener) context;
        }catch (Exception e1){
            e1.printStackTrace();
        }
        // Registered on every attach; the matching unregister happens in onDestroy.
        PrefUtils.registerOnPreferenceChangeListener(getActivity(), preferenceListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        try{
            menuInflater.inflate(com.health.afyajamii.R.menu.menu_entry_list, menu);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem itemRefresh = menu.findItem(com.health.afyajamii.R.id.menu_refresh);
        if (itemRefresh != null) {
            // The refresh item is hidden only when position is 2.
            itemRefresh.setVisible(2 != position);
        }

        MenuItem itemToggle = menu.findItem(com.health.afyajamii.R.id.action_toggle_unread);
        if (itemToggle != null) {
            // In "unread" mode the item offers to show all entries; in any other mode it offers to
            // show only unread ones.
            if ("unread".equals(PrefUtils.getViewMode(getActivity()))) {
                itemToggle.setTitle(com.health.afyajamii.R.string.action_view_all).setIcon(com.health.afyajamii.R.drawable.ic_visibility_white_24dp);
                AppUtils.tintMenuItem(getActivity(), itemToggle);

            } else {
                itemToggle.setTitle(com.health.afyajamii.R.string.action_view_only_unread).setIcon(com.health.afyajamii.R.drawable.ic_visibility_off_white_24dp);
            }
            itemToggle.setVisible(2 != position);

            //Hide unread toggle
            itemToggle.setVisible(false);
        }

        MenuItem itemSort = menu.findItem(com.health.afyajamii.R.id.action_sort_by_date);
        if (itemSort != null) {
            // The sort item is always hidden, although its handler remains in
            // onOptionsItemSelected.
            itemSort.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item == null) {
            return false;

        }else {
            switch (item.getItemId()) {
                case com.health.afyajamii.R.id.action_sort_by_date:
                    // Flips the stored flag; "sort_by_date" is one of the keys preferenceListener
                    // reacts to by reloading tabs.
                    boolean sortByDate = !PrefUtils.isSortByDate(getActivity());
                    try {
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("sort_by_date", sortByDate).apply();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                    return true;

                case com.health.afyajamii.R.id.action_toggle_unread:
                    // resetRecentRead runs off the main thread. The view-mode change and the menu
                    // refresh are posted back to the UI thread afterwards.
                    new Thread(() -> {

                        // Checked on the worker thread; the thread simply ends if the fragment has
                        // already detached.
                        if (getActivity() != null) {
                            try{
                                ((MyApplication) getActivity().getApplicationContext()).getRepository().resetRecentRead();
                                getActivity().runOnUiThread(() -> {
                                    // Checked again because the fragment may detach between
                                    // posting and running on the UI thread.
                                    if (getActivity() == null) return;
                                    // Flips the mode: "unread" becomes "all_entries", and any
                                    // other value becomes "unread".
                                    String newValue = "unread".equals(PrefUtils.getViewMode(getActivity())) ? "all_entries" : "unread";
                                    PrefUtils.setViewMode(getActivity(), newValue);
                                    if (getActivity() != null) {
                                        // Rebuilding the menu makes onPrepareOptionsMenu refresh
                                        // the toggle's title and icon.
                                        getActivity().invalidateOptionsMenu();
                                    }
                                });
                            }catch(Exception e1){
                                e1.printStackTrace();
                            }
                        }
                    }).start();
                    return true;

                case com.health.afyajamii.R.id.action_toggle_layout:
                    // Flips the compact layout flag; writing "compact_layout" triggers
                    // preferenceListener and a tab reload.
                    boolean isCompact = !PrefUtils.isCompactLayout(getActivity());
                    try {
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("compact_layout", isCompact).apply();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                    return true;

                default:
                    return false;
            }
        }
    }

    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            String[] listenerKeys= new String[]{"compact_layout", "view_mode", "sort_by_date"};
            // Keys other than these three return early, so other preference writes never reload
            // the tabs.
            if (Arrays.asList(listenerKeys).indexOf(key)==-1) {
                return;
            }
            switch(key){
                case "compact_layout":
                case "view_mode":
                case "sort_by_date":
                    // reload the tabs so the new display setting is applied
                    loadTabs();
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These two values are read back in onCreateView; currentItem is taken from the pager so
        // the visible page is kept.
        outState.putInt("position", position);
        outState.putInt("currentItem", viewPager.getCurrentItem());
    }

    @Override
    public void onDestroyView() {
        try{
            if(bannerLayout!=null){
                // Removes the banner from the activity's shared container before this view goes
                // away, so it does not stay on screen.
                bannerLayout.removeAllViews();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        super.onDestroyView();
    }
}
