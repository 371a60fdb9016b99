package com.health.afyajamii.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.MenuItem;

import com.facebook.ads.InterstitialAd;
import com.health.afyajamii.MyApplication;
import com.health.afyajamii.R;

import app.core.AppConfig;
import app.data.dao.AdHelper;
import app.ads.AppUtils;

/**
 * Base for the app's activities. It holds the ad objects and handler that onDestroy releases, and
 * it owns the check for how often interstitials may show.
 */
public class BaseActivity extends AppCompatActivity {

    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public InterstitialAd interstitialAd;
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * to make preference values being shown correctly.
         * setDefaultValues(Context context, int resId, boolean readAgain)
         * resId is the resource ID of your preference XML file
         * since they are stored to share preferences file.
         * third parameter false means, to read the default values
         * from the xml. Only once is completed.
         */
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
    }

    @Override
    public void onDestroy() {
        // Queued callbacks are dropped so none runs after the activity is gone. Each release step
        // has its own try, so a failure in one still lets the other step and super.onDestroy run.
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppUtils.applyTheme(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Load ad configs here.
        try {
            // This runs on every start, not only on creation. A failure is only logged, so the
            // activity still starts.
            AppConfig.fetchRemoteConfig(((MyApplication) getApplicationContext()).getRepository());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean shouldShowInterstitial(Context aContext) {
        // Zero means never shown. It stays zero if the preference can't be read, and that lets the
        // ad through below.
        long lastInterstitialShownMillis = 0;
        try {
            lastInterstitialShownMillis =
                    PreferenceManager.getDefaultSharedPreferences(aContext)
                            .getLong("interstitial_ad_last_shown", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // this will help in avoiding showing ads almost one after the other.
            long difference = Math.abs(System.currentTimeMillis() - lastInterstitialShownMillis);
            // Math.abs keeps the difference non-negative if the stored time is ahead of the clock.
            // For example, 180,000 ms gives 3 minutes.
            int elapsedMinutes = (int) (difference / DateUtils.MINUTE_IN_MILLIS); // convert to minutes
            return elapsedMinutes >= AppConfig.getInterstitialFrequencyCapping()
                    || lastInterstitialShownMillis == 0;
        } catch (Exception e) {
            // Any failure here suppresses the ad.
            return false;
        }
    }

    public void loadInterstitial(boolean showFbInterstitial, String facebookAdUnitId) {
        try {
            // This is replaced on every call, and onDestroy clears only the handler held at that
            // time.
            handler = new Handler();

            if (showFbInterstitial) {
                // create your interstitial ad
                interstitialAd = new InterstitialAd(this, facebookAdUnitId);

                AdHelper.setupInterstitial(this, interstitialAd, handler);
            } else {
                adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);

                AdHelper.loadInterstitialAd(this, adMobInterstitial, handler);
            }

        } catch (Exception e) {
        }
    }

    public void showAd() {
        try {
            // A loaded interstitial takes precedence, and adMobInterstitial is only consulted
            // otherwise. Both pass the same frequency check unless in-app capping is off.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                if (!AppConfig.isUseInAppFrequencyCapping()
                    || shouldShowInterstitial(this)) {
                    interstitialAd.show();
                }
            } else {
                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    if (!AppConfig.isUseInAppFrequencyCapping()
                        || shouldShowInterstitial(this)) {
                        adMobInterstitial.show();
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Method invoked when the main menu item is selected.
     *
     * @param item The menu item that was selected.
     * @return true if the item selection was handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item is reported as not handled instead of being passed to super.
        if (item == null) {
            return false;
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home/up behaves like the back button.
                onBackPressed();
                return true;
            case R.id.menu_settings:
                try {
                    startActivity(new Intent(this, SettingsActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
