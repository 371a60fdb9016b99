// Shortened name of the support library's ActionBar (android.support.v7.app.ActionBar), wrapping it.
package b.b.j.a;

import android.support.v7.app.ActionBar;

public class a {
    public final ActionBar actionBar;

    public a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    static a of(ActionBar actionBar) {
        return actionBar == null ? null : new a(actionBar);
    }

    /** setDisplayHomeAsUpEnabled */
    public void m(boolean enabled) {
        actionBar.setDisplayHomeAsUpEnabled(enabled);
    }

    /** setDisplayShowTitleEnabled */
    public void n(boolean enabled) {
        actionBar.setDisplayShowTitleEnabled(enabled);
    }

    /** setHomeButtonEnabled */
    public void q(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }

    /** setShowHideAnimationEnabled */
    public void r(boolean enabled) {
        actionBar.setShowHideAnimationEnabled(enabled);
    }

    /** setSubtitle */
    public void s(CharSequence subtitle) {
        actionBar.setSubtitle(subtitle);
    }

    /** setTitle */
    public void t(CharSequence title) {
        actionBar.setTitle(title);
    }
}
