// Shortened name of the support library's FragmentTransaction: wraps android.support.v4.app.FragmentTransaction.
package b.b.i.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public class p {
    public final FragmentTransaction transaction;

    public p(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** setCustomAnimations */
    public p e(int enter, int exit) {
        transaction.setCustomAnimations(enter, exit);
        return this;
    }

    /** replace */
    public p d(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    /** commit */
    public int b() {
        return transaction.commit();
    }
}
