/*
 * Google Mobile Ads listener tied to one banner container. Both callbacks reveal the container
 * whatever the load result, and only keep-screen-on follows the result.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

import timber.log.Timber;

/**
 * Both callbacks make the container visible; they differ only in keep-screen-on, which onAdLoaded()
 * clears and onAdFailedToLoad() sets.
 */
public final class KeepScreenOnAdListener extends AdListener {
    public final ViewGroup container;

    public KeepScreenOnAdListener(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onAdLoaded() {
        // Any exception from the view calls is caught and logged with its message, not rethrown.
        try {
            container.setVisibility(View.VISIBLE);
            container.setKeepScreenOn(false);
        } catch (Exception e) {
            Timber.e("onAdLoaded() error= %s", e.getMessage());
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        try {
            container.setVisibility(View.VISIBLE);
            container.setKeepScreenOn(true);
        } catch (Exception e) {
            Timber.e("onAdFailedToLoad() error= %s", e.getMessage());
        }
    }

}
