/*
 * Google Mobile Ads interstitial listener. When a load fails, it asks
 * AdHelper.showInterstitialIfDue to try again two seconds later on the shared handler. When an ad
 * opens, it records the time only if AppConfig turns on in-app frequency capping.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;

import app.core.AppConfig;
import app.data.dao.AdHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.TimeUnit;

public final class RetryAdListener extends AdListener {
    public final Handler handler;
    public final Activity activity;
    public final InterstitialAd interstitialAd;

    public RetryAdListener(Handler handler, Activity activity, InterstitialAd interstitialAd) {
        this.handler = handler;
        this.activity = activity;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdLoaded() {
        //empty
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

        // The queue is cleared before posting, so repeated failures keep just one delayed retry
        // pending.
        try {
            // retry two seconds after a failed load
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> AdHelper.showInterstitialIfDue(activity, interstitialAd), TimeUnit.SECONDS.toMillis(2));
        } catch (Exception ignored) {

        }

    }

    @Override
    public void onAdClosed() {
        //empty
    }

    @Override
    public void onAdOpened() {
        // Errors while reading the config or saving the time are swallowed inside the callback.
        try {
            if (AppConfig.isUseInAppFrequencyCapping()) {
                PrefUtils.setLastAdTime(activity, System.currentTimeMillis());
            }
        } catch (Exception ignored) {

        }
    }
}
