package app.ads;

import android.view.View;
import android.view.ViewGroup;

import d.e.b.c.a.a;

/**
 * Shows the container from both e() and b(), so it appears whatever errorCode b() receives.
 */
public final class VisibilityAdListener extends a {
    public final ViewGroup container;

    public VisibilityAdListener(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void e() {
        try {
            container.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void b(int errorCode) {
        try {
            container.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {

        }
    }

}
