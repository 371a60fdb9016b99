/*
 * Builds the YouTube screen: a ViewPager with one tab per stored YouTube type (channel or
 * playlist), placed inside the host activity's shared TabLayout, plus a bottom banner ad. Tabs are
 * loaded only after the terms are accepted; until then a one-second delayed legal-docs dialog is
 * shown. Tab loading runs through LoadYoutubeTabsTask, which reads the repository off the main
 * thread and then replaces the placeholder adapter with one YoutubeVideosFragment per type. A
 * shared-preference listener, the type-manager result (request 3000) and the first launch each
 * lead back into loadVideoTabs, so the pager can be rebuilt several times during the fragment's
 * life.
 */
package app.ui.entries;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.core.AppConfig;
import app.ads.AppUtils;
import app.ads.PrefUtils;
import app.data.dao.AdHelper;
import app.feed.model.YoutubeType;
import app.volume.VolumeListener;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.health.afyajamii.MyApplication;
import com.health.afyajamii.R;
import com.health.afyajamii.service.YoutubeTypeSyncWorker;
import com.health.afyajamii.ui.activities.MainActivity;
import com.health.afyajamii.ui.activities.YoutubeSearchActivity;
import com.health.afyajamii.ui.activities.YoutubeTypeManagerActivity;
import com.health.afyajamii.viewmodel.YoutubeViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Pager of YouTube channel and playlist tabs.
 */


public class YoutubeListFragment extends Fragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * Set in onAttach from the host context. Tab reselection in onTabReselected calls it without a
     * null check.
     */
    public VolumeListener hostCallback;

    /**
     * Found in the activity layout (R.id.tabs), not in this fragment's view, so it is null when
     * the host has no tab strip; every use checks for that.
     */
    public TabLayout tabLayout;

    public ViewPager viewPager;

    public YoutubePagerAdapter pagerAdapter;

    /**
     * Page to reopen after tabs are rebuilt: restored from the "currentItem" state key in
     * onCreateView and applied by LoadYoutubeTabsTask.onPostExecute.
     */
    public int currentItem;

    public AdView bannerAd;

    /**
     * Only assigned in the Facebook-banner branch of onViewCreated, so onDestroyView clears the
     * container only when that branch ran.
     */
    public RelativeLayout bannerContainer;

    public com.google.android.gms.ads.AdView adMobBanner;


    /**
     * Only a change to "youtube_terms_and_privacy" matters: the menu is invalidated so
     * onPrepareOptionsMenu re-evaluates the onAcceptPolicy group, and loadVideoTabs either builds
     * the tabs or shows the legal docs again. The activity check skips both steps while the
     * fragment is detached.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (sharedPreferences, key) -> {

        String[] preferenceChangedKeys = new String[] {
                "youtube_terms_and_privacy",
        };

        if(Arrays.asList(preferenceChangedKeys).indexOf(key) != -1) {
            switch (key) {
                case "youtube_terms_and_privacy":
                {
                    if(getActivity() != null) {
                        getActivity().invalidateOptionsMenu();
                        loadVideoTabs();
                    }
                }
                break;

            }
        }
    };

    /**
     * Gate for every tab load. If the terms are accepted, a new LoadYoutubeTabsTask runs;
     * otherwise showLegalDocs is posted one second later on a Handler bound to the calling
     * thread's looper, so the fragment may already be detached when it fires.
     */
    public final void loadVideoTabs() {

        if(PrefUtils.isTermsAccepted(getActivity())) {
            new LoadYoutubeTabsTask(YoutubeListFragment.this).execute();
        } else {
            new Handler().postDelayed(this::showLegalDocs,
                    TimeUnit.SECONDS.toMillis(1));
        }

    }

    /**
     * Reached from the delayed post in loadVideoTabs; the added/removing check covers the fragment
     * leaving during that one-second wait, and any exception from showing the dialog is printed
     * and dropped.
     */
    public void showLegalDocs() {
        try {
            // The dialog is shown only when isAdded() is true and isRemoving() is false. The tag
            // "legalDocsFragment" is shared with the menu_youtube_terms action.
            if (isAdded() && !isRemoving()) {
                LegalDocsFragment.newInstance(false).show(getChildFragmentManager(), "legalDocsFragment");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * fragments and titles are parallel lists. Every add must go to both, because the count comes
     * from fragments while getPageTitle(position) indexes titles.
     */
    public static class YoutubePagerAdapter extends FragmentStatePagerAdapter {

        public final List<Fragment> fragments = new ArrayList<>();

        public final List<String> titles = new ArrayList<>();

        public YoutubePagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }


    /**
     * Runs after onCreateView, so the placeholder adapter exists before loadVideoTabs can replace
     * it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The returned model is not kept; this only creates the fragment-scoped YoutubeViewModel
        // instance.
        ViewModelProviders.of(YoutubeListFragment.this)
                .get(YoutubeViewModel.class);

        boolean isTypesUpdated;
        try {
            isTypesUpdated = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getBoolean("is_youtube_types_updated", false);
        } catch (Exception e) {
            e.printStackTrace();
            isTypesUpdated = false;
        }

        // First run only: the flag is set through PrefUtils before the sync is queued, so a
        // failure while enqueuing is not retried on later launches. A read failure counts as "not
        // updated" and also triggers the sync.
        if (!isTypesUpdated) {
           PrefUtils.setTypesUpdated(getActivity(), true);

            // Schedule a one-off sync of the YouTube types
            try {
                HashMap<String, Object> inputMap = new HashMap<>();
                inputMap.put("is_type_video", Boolean.FALSE);
                Data inputData = new Data.Builder().putAll(inputMap).build();
                OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(YoutubeTypeSyncWorker.class);
                requestBuilder.setInputData(inputData);
                OneTimeWorkRequest request = requestBuilder.build();
                // REPLACE means a still-pending "type_update_work" request is cancelled and this
                // one takes its place, so at most one type sync under that name is queued at a
                // time. The input flag "is_type_video" is false.
                WorkManager.getInstance().beginUniqueWork("type_update_work", ExistingWorkPolicy.REPLACE, request).enqueue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        loadVideoTabs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The background colour comes from the theme attribute videoListBackground, resolved with
        // resolveRefs true so a colour reference yields the final colour value.
        View view = inflater.inflate(R.layout.viewpager, container, false);

        if(getActivity() != null) {
            TypedValue typedValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(R.attr.videoListBackground, typedValue, true);
            view.setBackgroundColor(typedValue.data);
        }

        if(savedInstanceState != null) {
            currentItem = savedInstanceState.getInt("currentItem");
        }

        viewPager = view.findViewById(R.id.view_pager);

        // A single DummyFragment with an empty title gives the pager one page until
        // LoadYoutubeTabsTask delivers the real types; both lists get one entry to stay the same
        // length.
        pagerAdapter = new YoutubePagerAdapter(getChildFragmentManager());
        pagerAdapter.fragments.add(new DummyFragment());
        pagerAdapter.titles.add("");
        viewPager.setAdapter(pagerAdapter);

        if(getActivity() != null) {
            ((MainActivity) getActivity())
                    .setToolbarTitle(getString(R.string.nav_drawer_youtube),
                            getString(R.string.youtube_api_service));

            // With autoRefresh true, the TabLayout rebuilds its tabs from the page titles whenever
            // the pager's adapter is swapped, which is what lets onPostExecute just call
            // setAdapter.
            tabLayout = getActivity().findViewById(R.id.tabs);
            if(tabLayout != null){
                tabLayout.setupWithViewPager(viewPager, true);
                // addOnTabSelectedListener keeps this fragment from being registered twice on the
                // activity's shared TabLayout.
                tabLayout.addOnTabSelectedListener(YoutubeListFragment.this);

                // Here the pager only holds the placeholder, so the count is 1 and the strip is
                // hidden; onPostExecute later uses "> 0" instead, so a single real type does show
                // its tab.
                if (tabLayout.getTabCount() > 1) {
                    tabLayout.setVisibility(View.VISIBLE);
                }
                else {
                    tabLayout.setVisibility(View.GONE);
                }
            }
        }

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Empties the activity-level bannerLayoutBottom, which onViewCreated also fills, so banners
        // are not stacked.
        if (getActivity() != null) {
            RelativeLayout adContainer = getActivity().findViewById(R.id.bannerLayoutBottom);
            if(adContainer != null)
                adContainer.removeAllViews();
        }
    }

    /**
     * The bottom banner is driven by two remote-config flags, each treated as true when reading it
     * throws: the first turns the banner on, the second picks Facebook over AdMob. Any exception
     * in the whole block is ignored.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            if (getActivity() != null) {

                boolean showAdBanner;
                try {
                    showAdBanner = FirebaseRemoteConfig.getInstance().getBoolean("show_banner_ads_youtube_list");
                } catch (Exception e) {
                    e.printStackTrace();
                    showAdBanner = true;
                }

                if(showAdBanner) {
                    boolean showFacebookAd;
                    try {
                        showFacebookAd = FirebaseRemoteConfig.getInstance().getBoolean("show_facebook_banner_ad_youtube_list");
                    } catch (Exception e) {
                        e.printStackTrace();
                        showFacebookAd = true;
                    }

                    if (showFacebookAd) {
                        // An earlier Facebook banner is destroyed before being replaced. The new
                        // banner is tablet-sized (90 dp high) on tablets and 50 dp high otherwise,
                        // and it is only shown if the activity has bannerLayoutBottom.
                        if (bannerAd != null) bannerAd.destroy();
                        bannerAd = new com.facebook.ads.AdView(getActivity(),
                                AppConfig.getBannerPlacementId(),
                                AppUtils.isTablet(getActivity())? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);

                        bannerAd.loadAd();

                        bannerContainer = getActivity().findViewById(R.id.bannerLayoutBottom);

                        if(bannerContainer != null) {
                            bannerContainer.addView(bannerAd);
                        }

                    } else {
                        // The AdMob view is handed to AdHelper for loading; this method does not
                        // add it to any container itself.
                        if (adMobBanner != null) adMobBanner.destroy();
                        adMobBanner = new com.google.android.gms.ads.AdView(getActivity());
                        AdHelper.loadBannerAd(getActivity(), adMobBanner);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }



    /**
     * The cast fails (and is only printed) when the host does not implement VolumeListener,
     * leaving hostCallback null.
     */
    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        try{
            hostCallback = (VolumeListener) context;
        }
        catch(Exception e){
            e.printStackTrace();
        }

        // Registered on every attach; onDestroy unregisters it from the default SharedPreferences.
        PrefUtils.registerPreferenceListener(getActivity(), preferenceListener);
    }

    /**
     * 3000 is the request code used for YoutubeTypeManagerActivity in onOptionsItemSelected; the
     * tabs are reloaded whatever the result code, so edits to the type list appear on return.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == 3000) {
            loadVideoTabs();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            inflater.inflate(R.menu.menu_youtube_list, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each handled item returns true even if its action could not run (for example no activity),
     * so the click is never passed on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item == null){
            return false;
        }
        switch(item.getItemId()){

            // If getActivity() is null the first call throws; the exception is printed and the
            // item still counts as handled.
            case R.id.action_search: {
                Activity activity = getActivity();
                try {
                    Intent intent = new Intent();
                    intent.setClass(activity.getApplicationContext(), YoutubeSearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;

            // Opened for result 3000 so onActivityResult can reload the tabs after the type list
            // is edited.
            case R.id.menu_preference: {
                if(getActivity() != null) {
                    Intent intent = new Intent();

                    intent.setClass(getActivity(), YoutubeTypeManagerActivity.class);

                    startActivityForResult(intent, 3000);
                }
                }
                return true;


            case R.id.menu_youtube_terms: {
                LegalDocsFragment.newInstance(false)
                        .show(getChildFragmentManager(), "legalDocsFragment" );
            }
            return true;


            case R.id.menu_player_options:
            {
                if(getActivity() != null) {
                    // The stored player mode is a numeric string used as the checked index: a
                    // stored "1" preselects the second entry of pref_youtube_player_modes_entries.
                    // A non-numeric value would throw NumberFormatException here.
                    int playerMode = Integer.parseInt(PrefUtils.getPlayerMode(getActivity()));

                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    builder.setTitle(R.string.youtube_player_options);
                    builder.setSingleChoiceItems(getResources().getStringArray(R.array.pref_youtube_player_modes_entries),
                                    playerMode,

                                    (dialog, which) -> {
                                        // Choosing the already-selected mode only closes the
                                        // dialog; any other choice is saved as its index string
                                        // (picking entry 2 stores "2") before closing.
                                        if (playerMode == which) {
                                            dialog.cancel();
                                            return;
                                        }

                                        PrefUtils.setPlayerMode(getActivity(), String.valueOf(which));
                                        dialog.cancel();
                                    });

                    builder.show();
                }

            }
            return true;
        }
        return false;
    }

    /**
     * Items in the onAcceptPolicy group appear only after the terms are accepted; the preference
     * listener invalidates the menu so this runs again when that changes.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.setGroupVisible(R.id.onAcceptPolicy, PrefUtils.isTermsAccepted(getActivity()));

        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            AppUtils.tintMenuItem(getActivity(), searchItem);
        }
    }

    /**
     * Saves the visible page under the key onCreateView reads back into currentItem.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("currentItem", viewPager.getCurrentItem());
    }

    /**
     * Detaches the Facebook banner from the activity's container, which outlives this fragment's
     * view.
     */
    @Override
    public void onDestroyView() {
        try {
            if(bannerContainer != null)
                bannerContainer.removeAllViews();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * The preference listener is removed here rather than in onDetach, so it stays registered
     * between detach and destroy.
     */
    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(preferenceListener);

        try {
            if (adMobBanner != null) {
                adMobBanner.destroy();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * AdMob banners are paused and resumed alongside the fragment so they do not keep refreshing
     * while it is off screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adMobBanner != null) {
                adMobBanner.resume();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            if (adMobBanner != null) {
                adMobBanner.pause();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }


    /**
     * Tapping the current tab again asks the host to scroll that page's list to the top, passing
     * the tab position and true.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        hostCallback.onScrollToTop(tab.getPosition(), true);
    }


    /**
     * Keeps the pager in step with a tab tapped in the shared TabLayout.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab){
        viewPager.setCurrentItem(tab.getPosition());
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
    }


    /**
     * Sets the pager to the position it reports as selected, which is already its current page.
     */
    @Override
    public void onPageSelected(int position){
        viewPager.setCurrentItem(position);
    }


    @Override
    public void onPageScrollStateChanged(int state){
    }

    /**
     * Holds the fragment through a WeakReference so a pending load does not keep a destroyed
     * fragment in memory; both phases check that the fragment is still added and not being removed
     * before touching it.
     */
    public static class LoadYoutubeTabsTask extends AsyncTask<Void, Void, Object> {

        public WeakReference<YoutubeListFragment> fragmentRef;

        public LoadYoutubeTabsTask(YoutubeListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);

        }

        /**
         * Runs on the AsyncTask worker thread; returns the repository's full type list, or null
         * when the fragment is gone, has no activity, or the query throws.
         */
        @Override
        public Object doInBackground(Void... itemsIds) {

            try {
                YoutubeListFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded() && !fragment.isRemoving()
                        && fragment.getActivity() != null) {
                    MyApplication app = (MyApplication)fragment.getActivity().getApplicationContext();

                    return app.getRepository().getAllTypes();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {

            // A null result (fragment gone or query failure) leaves the current adapter untouched;
            // an empty list becomes one placeholder page.
            final List<YoutubeType> types = (List<YoutubeType>)result;

            try {
                YoutubeListFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                    if (types == null)
                        return;

                    // A fresh adapter is built on each load rather than clearing the old lists,
                    // and it is bound to the child fragment manager like the one from
                    // onCreateView.
                    fragment.pagerAdapter = new YoutubePagerAdapter(fragment.getChildFragmentManager());

                    if(types.isEmpty()) {
                        // Placeholder tab when there are no types
                        fragment.pagerAdapter.fragments.add(new DummyFragment());
                        fragment.pagerAdapter.titles.add("");
                    } else {
                        for (YoutubeType type : types) {
                            YoutubeVideosFragment videosFragment = new YoutubeVideosFragment();
                            Bundle bundle = new Bundle();
                            // These keys must match those YoutubeVideosFragment.onCreateView reads:
                            // "type_id", "unique_id" and "is_channel".
                            bundle.putInt("type_id", type.id);
                            bundle.putString("unique_id", type.uniqueId);
                            bundle.putInt("is_channel", type.isChannel);
                            videosFragment.setArguments(bundle);

                            fragment.pagerAdapter.fragments.add(videosFragment);
                            fragment.pagerAdapter.titles.add(type.title);
                        }
                    }

                    // setCurrentItem uses the saved currentItem; ViewPager clamps it to the page
                    // range, so a saved index of 5 with only 3 types opens the last tab.
                    if (fragment.viewPager != null) {
                        fragment.viewPager.setAdapter(fragment.pagerAdapter);
                        fragment.viewPager.setCurrentItem(fragment.currentItem);
                    }

                    // Tabs were rebuilt by setupWithViewPager's auto-refresh when the adapter
                    // changed, so the count reflects the new pages: one or more shows the strip.
                    if (fragment.tabLayout != null) {
                        if (fragment.tabLayout.getTabCount() > 0) {
                            fragment.tabLayout.setVisibility(View.VISIBLE);
                        } else {
                            fragment.tabLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
