package app.ui.entries;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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

import b.a.b.x;
import b.b.j.a.i;

import c.b.f_2;
import c.b.j;
import c.b.o;
import c.b.p;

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


public class YoutubeListFragment extends b.b.i.a.d implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * Set in R from the host context. Tab reselection in f calls it without a null check.
     */
    public VolumeListener hostCallback;

    public TabLayout tabLayout;

    public ViewPager viewPager;

    public YoutubePagerAdapter pagerAdapter;

    public int currentItem;

    public AdView bannerAd;

    public RelativeLayout bannerContainer;

    public d.e.b.c.a.e_2 interstitialAd;


    /**
     * Reacts only to "youtube_terms_and_privacy". It re-evaluates the menu group tied to
     * acceptance and then reloads or re-gates the tabs.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (sharedPreferences, key) -> {

        String[] preferenceChangedKeys = new String[] {
                "youtube_terms_and_privacy",
        };

        if(Arrays.asList(preferenceChangedKeys).indexOf(key) != -1) {
            switch (key) {
                case "youtube_terms_and_privacy":
                {
                    if(o() != null) {
                        o().invalidateOptionsMenu();
                        loadVideoTabs();
                    }
                }
                break;

            }
        }
    };

    /**
     * Tabs load only after the terms are accepted. Otherwise the legal documents are shown after a
     * 1000 ms delay.
     */
    public final void loadVideoTabs() {

        if(PrefUtils.isTermsAccepted(o())) {
            new LoadYoutubeTabsTask(YoutubeListFragment.this).execute();
        } else {
            new Handler().postDelayed(this::showLegalDocs,
                    TimeUnit.SECONDS.toMillis(1));
        }

    }

    public void showLegalDocs() {
        try {
            // The dialog is shown only when I() is true and m is false. The tag
            // "legalDocsFragment" is shared with the menu_youtube_terms action.
            if (I() && !isRemoving()) {
                LegalDocsFragment.newInstance(false).P0(r(), "legalDocsFragment");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * fragments and titles are parallel lists. Every add must go to both, because the count comes
     * from fragments while e(position) indexes titles.
     */
    public static class YoutubePagerAdapter extends b.b.i.a.o {

        public final List<Fragment> fragments = new ArrayList<>();

        public final List<String> titles = new ArrayList<>();

        public YoutubePagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int c() {
            return fragments.size();
        }

        @Override
        public Fragment l(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence e(int position) {
            return titles.get(position);
        }

    }


    @Override
    public void O(Bundle savedInstanceState) {
        H = true;

        x.Z(YoutubeListFragment.this)
                .a(YoutubeViewModel.class);

        boolean isTypesUpdated;
        try {
            isTypesUpdated = PreferenceManager.getDefaultSharedPreferences(o())
                    .getBoolean("is_youtube_types_updated", false);
        } catch (Exception e) {
            e.printStackTrace();
            isTypesUpdated = false;
        }

        // The flag is saved before the sync is scheduled. If scheduling throws, the sync is not
        // attempted again on later runs.
        if (!isTypesUpdated) {
           PrefUtils.setTypesUpdated(o(), true);

            // Schedule a one-off sync of the YouTube types
            try {
                HashMap<String, Object> inputMap = new HashMap<>();
                inputMap.put("is_type_video", Boolean.FALSE);
                c.b.e_2 inputData = new c.b.e_2(inputMap);
                p.a requestBuilder = new j.a(YoutubeTypeSyncWorker.class);
                requestBuilder.c_4.e = inputData;
                j request = (j) requestBuilder.b();
                // A unique name with REPLACE means a new request supersedes any pending one with
                // the same name rather than queueing a second one.
                o.b().a("type_update_work", f_2.REPLACE, request).a();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        loadVideoTabs();
    }

    @Override
    public View Y(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewpager, container, false);

        if(o() != null) {
            TypedValue typedValue = new TypedValue();
            o().getTheme().resolveAttribute(R.attr.videoListBackground, typedValue, true);
            view.setBackgroundColor(typedValue.data);
        }

        if(savedInstanceState != null) {
            // Applied as the current page once the async tab load installs its adapter.
            currentItem = savedInstanceState.getInt("currentItem");
        }

        viewPager = view.findViewById(R.id.view_pager);

        pagerAdapter = new YoutubePagerAdapter(r());
        // A placeholder page with an empty title gives the pager an adapter until the real tabs
        // arrive.
        pagerAdapter.fragments.add(new DummyFragment());
        pagerAdapter.titles.add("");
        viewPager.setAdapter(pagerAdapter);

        if(o() != null) {
            ((MainActivity) o())
                    .setToolbarTitle(E(R.string.nav_drawer_youtube),
                            E(R.string.youtube_api_service));

            tabLayout = o().findViewById(R.id.tabs);
            if(tabLayout != null){
                tabLayout.setupWithViewPager(viewPager, true);
                // addOnTabSelectedListener keeps this fragment from being registered twice on the
                // activity's shared TabLayout.
                tabLayout.addOnTabSelectedListener(YoutubeListFragment.this);

                // With only the placeholder page the tab strip is hidden.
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
    public void U(Bundle savedInstanceState) {
        super.U(savedInstanceState);

        F0(true);

        // Empties the activity-level bannerLayoutBottom, which r0 also fills, so banners are not
        // stacked.
        if (o() != null) {
            RelativeLayout adContainer = o().findViewById(R.id.bannerLayoutBottom);
            if(adContainer != null)
                adContainer.removeAllViews();
        }
    }

    @Override
    public void r0(View view, Bundle savedInstanceState) {
        try {
            if (o() != null) {

                boolean showAdBanner;
                try {
                    // A flag lookup that throws defaults to true, so ads are shown in that case.
                    // Any other failure in this method skips the ads silently.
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
                        if (bannerAd != null) bannerAd.destroy();
                        bannerAd = new com.facebook.ads.AdView(o(),
                                AppConfig.getBannerPlacementId(),
                                AppUtils.isTablet(o())? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);

                        bannerAd.loadAd();

                        bannerContainer = o().findViewById(R.id.bannerLayoutBottom);

                        if(bannerContainer != null) {
                            bannerContainer.addView(bannerAd);
                        }

                    } else {
                        if (interstitialAd != null) interstitialAd.a();
                        interstitialAd = new d.e.b.c.a.e_2(o());
                        AdHelper.loadBannerAd(o(), interstitialAd);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }



    @Override
    public void R(Context context){
        super.R(context);

        try{
            // If the context is not a VolumeListener, the failure is logged and hostCallback keeps
            // its previous value.
            hostCallback = (VolumeListener) context;
        }
        catch(Exception e){
            e.printStackTrace();
        }

        PrefUtils.registerPreferenceListener(o(), preferenceListener);
    }

    @Override
    public void P(final int requestCode, int resultCode, Intent data) {
        // 3000 is the request code used when starting YoutubeTypeManagerActivity. The tabs are
        // rebuilt on return whatever the result code.
        if (requestCode == 3000) {
            loadVideoTabs();
        }
    }

    @Override
    public void X(Menu menu, MenuInflater inflater) {
        try {
            inflater.inflate(R.menu.menu_youtube_list, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean h0(MenuItem item) {
        if(item == null){
            return false;
        }
        switch(item.getItemId()){

            case R.id.action_search: {
                Activity activity = o();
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

            case R.id.menu_preference: {
                if(o() != null) {
                    Intent intent = new Intent();

                    intent.setClass(o(), YoutubeTypeManagerActivity.class);

                    N0(intent, 3000);
                }
                }
                return true;


            case R.id.menu_youtube_terms: {
                LegalDocsFragment.newInstance(false)
                        .P0(r(), "legalDocsFragment" );
            }
            return true;


            case R.id.menu_player_options:
            {
                if(o() != null) {
                    // The stored mode must parse as a decimal index into
                    // pref_youtube_player_modes_entries. A choice is written back as
                    // String.valueOf(which).
                    int playerMode = Integer.parseInt(PrefUtils.getPlayerMode(o()));

                    final i.a builder = new i.a(o());

                    builder.f(R.string.youtube_player_options);
                    builder.e(B().getStringArray(R.array.pref_youtube_player_modes_entries),
                                    playerMode,

                                    (dialog, which) -> {
                                        // Picking the already active mode only closes the dialog.
                                        if (playerMode == which) {
                                            dialog.cancel();
                                            return;
                                        }

                                        PrefUtils.setPlayerMode(o(), String.valueOf(which));
                                        dialog.cancel();
                                    });

                    builder.h();
                }

            }
            return true;
        }
        return false;
    }

    @Override
    public void l0(Menu menu) {
        // Actions in the onAcceptPolicy group appear only after the terms are accepted.
        menu.setGroupVisible(R.id.onAcceptPolicy, PrefUtils.isTermsAccepted(o()));

        MenuItem item1 = menu.findItem(R.id.action_search);
        if (item1 != null) {
            AppUtils.tintMenuItem(o(), item1);
        }
    }

    @Override
    public void o0(Bundle outState) {
        outState.putInt("currentItem", viewPager.getCurrentItem());
    }

    @Override
    public void a0() {
        try {
            if(bannerContainer != null)
                bannerContainer.removeAllViews();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        H = true;
    }

    @Override
    public void Z() {
        PreferenceManager.getDefaultSharedPreferences(o()).unregisterOnSharedPreferenceChangeListener(preferenceListener);

        try {
            if (interstitialAd != null) {
                interstitialAd.a();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The field is cleared after destroy, so a repeated call does not destroy the same
            // banner twice.
            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.Z();
    }

    @Override
    public void n0() {
        H = true;
        try {
            if (interstitialAd != null) {
                interstitialAd.d();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void j0() {
        try {
            if (interstitialAd != null) {
                interstitialAd.c();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        H = true;
    }


    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        hostCallback.onVolumeChanged(tab.getPosition(), true);
    }


    @Override
    public void onTabSelected(TabLayout.Tab p1){
        viewPager.setCurrentItem(p1.getPosition());
    }


    @Override
    public void onTabUnselected(TabLayout.Tab p1) {
    }


    @Override
    public void onPageScrolled(int p1, float p2, int p3){
    }


    @Override
    public void onPageSelected(int p1){
        viewPager.setCurrentItem(p1);
    }


    @Override
    public void onPageScrollStateChanged(int p1){
    }

    /**
     * Holds the fragment weakly, so a pending load does not keep a closed fragment alive.
     */
    public static class LoadYoutubeTabsTask extends AsyncTask<Void, Void, Object> {

        public WeakReference<YoutubeListFragment> activityRef;

        public LoadYoutubeTabsTask(YoutubeListFragment activity) {
            activityRef = new WeakReference<>(activity);

        }

        @Override
        public Object doInBackground(Void... itemsIds) {

            try {
                YoutubeListFragment activity = activityRef.get();
                // Returns null when the fragment is gone or the query fails. onPostExecute then
                // leaves the current tabs untouched.
                if (activity != null && activity.I() && !activity.isRemoving()
                        && activity.o() != null) {
                    MyApplication app = (MyApplication)activity.o().getApplicationContext();

                    return app.getRepository().getAllTypes();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {

            final List<YoutubeType> types = (List<YoutubeType>)result;

            try {
                YoutubeListFragment activity = activityRef.get();
                if (activity != null && activity.I() && !activity.isRemoving()) {
                    if (types == null)
                        return;

                    // A fresh adapter is built on every load. Tabs follow the order returned by
                    // getAllTypes.
                    activity.pagerAdapter = new YoutubePagerAdapter(activity.r());

                    if(types.isEmpty()) {
                        // Placeholder tab when there are no types
                        activity.pagerAdapter.fragments.add(new DummyFragment());
                        activity.pagerAdapter.titles.add("");
                    } else {
                        for (YoutubeType type : types) {
                            YoutubeVideosFragment fragment = new YoutubeVideosFragment();
                            Bundle bundle = new Bundle();
                            // These keys must match those YoutubeVideosFragment.Y reads:
                            // "type_id", "unique_id" and "is_channel".
                            bundle.putInt("type_id", type.id);
                            bundle.putString("unique_id", type.uniqueId);
                            bundle.putInt("is_channel", type.isChannel);
                            fragment.E0(bundle);

                            activity.pagerAdapter.fragments.add(fragment);
                            activity.pagerAdapter.titles.add(type.title);
                        }
                    }

                    if (activity.viewPager != null) {
                        activity.viewPager.setAdapter(activity.pagerAdapter);
                        activity.viewPager.setCurrentItem(activity.currentItem);
                    }

                    if (activity.tabLayout != null) {
                        // The strip is shown whenever at least one tab exists, including the
                        // placeholder.
                        if (activity.tabLayout.getTabCount() > 0) {
                            activity.tabLayout.setVisibility(View.VISIBLE);
                        } else {
                            activity.tabLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
