// Shortened name of the support library's fragment manager: wraps android.support.v4.app.FragmentManager.
package b.b.i.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class j {
    public final FragmentManager manager;

    public j(FragmentManager manager) {
        this.manager = manager;
    }

    /** findFragmentByTag */
    public Fragment b(String tag) {
        return manager.findFragmentByTag(tag);
    }
}
