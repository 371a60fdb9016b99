/*
 * Drives a Facebook interstitial. Each time an ad is shown, the time is stored through PrefUtils.
 * After a failed load, a new load attempt is queued on the shared handler two seconds later. That
 * retry goes through loadInterstitialIfNeeded, so the retries stop once an ad is loaded or
 * AdHelper no longer wants interstitials.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;

import app.data.dao.AdHelper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.concurrent.TimeUnit;

public final class InterstitialRetryListener implements InterstitialAdListener {
    public final Handler handler;
    public final Activity activity;
    public final InterstitialAd interstitialAd;

    public InterstitialRetryListener(Handler handler, Activity activity, InterstitialAd interstitialAd) {
        this.handler = handler;
        this.activity = activity;
        this.interstitialAd = interstitialAd;
    }


    @Override
    public void onInterstitialDisplayed(Ad ad) {
        try {
            // A failure while saving the time is swallowed, so it can't escape the ad callback.
            PrefUtils.setLastAdTime(activity, System.currentTimeMillis());
        } catch (Exception ignored) {

        }

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        //empty
    }

    @Override
    public void onError(Ad ad, AdError adError) {

        // Clearing the handler's queue first means a burst of errors leaves only one pending
        // retry. It also drops anything else that was posted to this handler.
        try {
            // retry two seconds after a failed load
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> loadInterstitialIfNeeded(activity, interstitialAd), TimeUnit.SECONDS.toMillis(2));
        } catch (Exception ignored) {

        }

    }

    @Override
    public void onAdLoaded(Ad ad) {
        //empty

    }

    @Override
    public void onAdClicked(Ad ad) {
        //empty
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        //empty
    }

    /**
     * A null ad is skipped, and an ad that is already loaded is not loaded again.
     */
    public static void loadInterstitialIfNeeded(Activity activity, InterstitialAd interstitialAd) {
        if (AdHelper.shouldShowInterstitial(activity)
                && interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }


}
