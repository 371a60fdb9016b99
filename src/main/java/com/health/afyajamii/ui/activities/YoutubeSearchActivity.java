/*
 * Hosts the YouTube search screen and surrounds it with ads controlled by Firebase Remote Config
 * flags. onCreate reads the flags to decide whether to preload an interstitial (Facebook or not)
 * and which kind of banner to place, then sets up the toolbar. onBackPressed reads the
 * interstitial flag again and shows the ad before leaving. The two banner fields are shared with
 * the lifecycle methods, which pause, resume and destroy whichever banner was created. The options
 * menu hides search and offers the YouTube terms and a single-choice dialog for the player mode
 * preference.
 */
package com.health.afyajamii.ui.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.health.afyajamii.R;

import app.core.AppConfig;
import app.ads.AppUtils;
import app.ads.PrefUtils;
import app.data.dao.AdHelper;
import app.ui.entries.LegalDocsFragment;

public class YoutubeSearchActivity extends BaseActivity {

    //ads
    public com.google.android.gms.ads.AdView adMobBanner;
    /**
     * Facebook banner, created only when the Facebook banner flag is on; onDestroy destroys it and
     * sets it back to null.
     */
    public AdView bannerAdView;
    /**
     * Container the Facebook banner is added to; onDestroy empties it.
     */
    public RelativeLayout bannerLayout;

    @Override
    public void onBackPressed() {
        boolean show_interstitial;
        try {
            // If reading the flag throws, the fallback is true, so a config error still shows the
            // ad; every flag read in this class uses the same true fallback.
            show_interstitial = FirebaseRemoteConfig.getInstance().getBoolean("show_interstitial_youtube_search");
        } catch (Exception ex) {
            show_interstitial = true;
            ex.printStackTrace();
        }

        if (show_interstitial) {
            // The ad is requested before super.onBackPressed, while the activity is still up;
            // onCreate loads an interstitial only under this same key, so both reads gate the same
            // ad.
            showAd();
        }

        try {
            // Exceptions from the default back handling are swallowed so the close transition
            // below still runs.
            super.onBackPressed();
        } catch (Exception ignored) {}

        AppUtils.applyCloseTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, because a theme must be
        // set before any views are inflated.
        AppUtils.applyTheme(this, false);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_youtube_search);

        //=== load interstitial ads ===//
        boolean show_interstitial;
        try {
            show_interstitial = FirebaseRemoteConfig.getInstance().getBoolean("show_interstitial_youtube_search");
        } catch (Exception ex) {
            show_interstitial = true;
            ex.printStackTrace();
        }

        //load interstitial ad
        if (show_interstitial) {
            //Show Facebook ad if Facebook interstitial ads is enabled
            boolean show_fb_interstitial;
            try {
                show_fb_interstitial = FirebaseRemoteConfig.getInstance().getBoolean("show_fb_interstitial_youtube_search");
            } catch (Exception ex) {
                show_fb_interstitial = true;
                ex.printStackTrace();
            }

            // The second flag chooses Facebook when true; the Facebook placement id is passed in
            // either case.
            loadInterstitial(show_fb_interstitial, AppConfig.getFacebookInterstitialId());
        }

        //=== Load banner ad ===//
        try {
            // The surrounding try swallows any ad failure, so the toolbar setup below still runs
            // when a banner cannot be built.
            boolean show_banner;
            try {
                show_banner = FirebaseRemoteConfig.getInstance().getBoolean("show_banner_ads_youtube_search");
            } catch (Exception ex) {
                ex.printStackTrace();
                show_banner = true;
            }

            if (show_banner) {
                boolean showFbBannerAd;
                try {
                    showFbBannerAd = FirebaseRemoteConfig.getInstance().getBoolean("show_facebook_banner_ad_youtube_search");
                } catch (Exception ex) {
                    showFbBannerAd = true;
                    ex.printStackTrace();
                }

                if (showFbBannerAd) {
                    // Tablets get the taller 90-high banner size and phones the 50-high one.
                    bannerAdView = new AdView(this, AppConfig.getFacebookBannerId(),
                            AppUtils.isTablet(this) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
                    bannerAdView.loadAd();
                    // The banner is attached only if the layout has bannerLayoutBottom; without it
                    // the ad still loads but is never shown.
                    bannerLayout = findViewById(R.id.bannerLayoutBottom);
                    if (bannerLayout != null) {
                        bannerLayout.addView(bannerAdView);
                    }
                } else {
                    //otherwise load the non-Facebook banner
                    adMobBanner = new com.google.android.gms.ads.AdView(this);
                    // The AdMob view is only created here; it is passed to AdHelper to be loaded.
                    AdHelper.loadBannerAd(this, adMobBanner);
                }
            }
        } catch (Exception ex) {
            //error loading ads
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The toolbar becomes the action bar only if the layout contains one, and
            // getSupportActionBar below then returns it.
            getDelegate().setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (adMobBanner != null) {
                // Each kind of ad is cleaned up in its own try, so an AdMob failure does not skip
                // the Facebook cleanup; both run before super.onDestroy.
                adMobBanner.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //Destroy Facebook ads
        try {
            if (bannerAdView != null) {
                bannerAdView.destroy();
                // Cleared so later code does not touch the destroyed view.
                bannerAdView = null;
            }

            if (bannerLayout != null) {
                // Detaches the destroyed banner from the container.
                bannerLayout.removeAllViews();
            }
        } catch (Exception exception) {

        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item is reported as not handled.
        if (item == null) return false;
        switch (item.getItemId()) {
            case R.id.menu_youtube_terms:
                LegalDocsFragment.newInstance(false).show(getSupportFragmentManager(), "legalDocsFragment");
                return true;
            case R.id.menu_player_options:
                // The preference stores the chosen entry's index as a string, for example "1"
                // checks the second entry of pref_youtube_player_modes_entries.
                int selected = Integer.parseInt(PrefUtils.getYoutubePlayerMode(this));

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.youtube_player_options);
                builder.setSingleChoiceItems(getResources().getStringArray(R.array.pref_youtube_player_modes_entries), selected, (dialog, which) -> {
                    // Tapping the entry that is already checked only closes the dialog; tapping
                    // another saves its index, so tapping the first entry stores "0".
                    if (selected == which) {
                        //cancel
                        dialog.cancel();
                    } else {
                        PrefUtils.setYoutubePlayerMode(this, String.valueOf(which));
                        dialog.cancel();
                    }
                });
                builder.show();
                return true;

        }
        // Any other item goes to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        try {
            if (adMobBanner != null) {
                // AdMob is paused before super.onPause and resumed after super.onResume; the
                // Facebook banner gets no pause or resume here.
                adMobBanner.pause();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //hide search menu item
        MenuItem search = menu.findItem(R.id.action_search);
        if (search != null) {
            // The search item is hidden on this screen; the null check lets menus without it pass
            // through.
            AppUtils.hideMenuItem(this, search);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adMobBanner != null) {
                adMobBanner.resume();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
