// Shortened name of the support library's PagerAdapter; f, g, a and c are instantiateItem, isViewFromObject,
// destroyItem and getCount.
package b.b.i.j;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class k extends PagerAdapter {
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return f(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return g(view, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        a(container, position, object);
    }

    @Override
    public int getCount() {
        return c();
    }

    public Object f(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public abstract boolean g(View view, Object object);

    public void a(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public abstract int c();
}
