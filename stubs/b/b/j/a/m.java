// Shortened name of the support library's AppCompatDelegateImpl: the delegate AppCompatDelegate.create makes.
// D() reads the action bar into g; y() is the sub-decor set-up of onPostCreate.
package b.b.j.a;

import android.app.Activity;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.view.Window;

public class m extends l {
    public a g;

    public m(Activity activity, Window window, AppCompatCallback callback) {
        super(AppCompatDelegate.create(activity, callback));
    }

    public void D() {
        g = a.of(delegate.getSupportActionBar());
    }

    public void y() {
        delegate.onPostCreate(null);
    }
}
