package app.ads;

import android.view.View;
import android.view.ViewGroup;

import d.e.b.c.a.a;

import timber.log.Timber;

/**
 * Both callbacks make the container visible; they differ only in keep-screen-on, which e() clears
 * and b() sets.
 */
public final class KeepScreenOnAdListener extends a {
    public final ViewGroup container;

    public KeepScreenOnAdListener(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void e() {
        try {
            container.setVisibility(View.VISIBLE);
            container.setKeepScreenOn(false);
        } catch (Exception e) {
            Timber.e("onAdLoaded() error= %s", e.getMessage());
        }
    }

    @Override
    public void b(int errorCode) {
        try {
            container.setVisibility(View.VISIBLE);
            container.setKeepScreenOn(true);
        } catch (Exception e) {
            Timber.e("onAdFailedToLoad() error= %s", e.getMessage());
        }
    }

}
