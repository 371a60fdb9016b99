package app.ads;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

/**
 * Shows the container from both onAdLoaded() and onAdFailedToLoad(), so it appears whatever
 * errorCode onAdFailedToLoad() receives.
 */
public final class VisibilityAdListener extends AdListener {
    public final ViewGroup container;

    public VisibilityAdListener(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onAdLoaded() {
        try {
            container.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        try {
            container.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {

        }
    }

}
