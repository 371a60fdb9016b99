// Shortened name of the support library's FragmentStatePagerAdapter; c, l and e are getCount, getItem and getPageTitle.
package b.b.i.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public abstract class o extends FragmentStatePagerAdapter {
    public o(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return c();
    }

    @Override
    public Fragment getItem(int position) {
        return l(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return e(position);
    }

    public int c() {
        return 0;
    }

    public Fragment l(int position) {
        return null;
    }

    public CharSequence e(int position) {
        return null;
    }
}
