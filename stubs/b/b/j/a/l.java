// Shortened name of the support library's AppCompatDelegate, wrapping it.
package b.b.j.a;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public class l {
    public final AppCompatDelegate delegate;

    public l(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    public void c(View view, ViewGroup.LayoutParams params) {
        delegate.addContentView(view, params);
    }

    public MenuInflater e() {
        return delegate.getMenuInflater();
    }

    public void f() {
        delegate.installViewFactory();
    }

    public void g() {
        delegate.invalidateOptionsMenu();
    }

    public void h(Configuration newConfig) {
        delegate.onConfigurationChanged(newConfig);
    }

    public void i(Bundle savedInstanceState) {
        delegate.onCreate(savedInstanceState);
    }

    public void j() {
        delegate.onDestroy();
    }

    public void k() {
        delegate.onStop();
    }

    public void m(int layoutResId) {
        delegate.setContentView(layoutResId);
    }

    public void n(View view) {
        delegate.setContentView(view);
    }

    public void o(View view, ViewGroup.LayoutParams params) {
        delegate.setContentView(view, params);
    }

    public void p(Toolbar toolbar) {
        delegate.setSupportActionBar(toolbar);
    }

    public void q(CharSequence title) {
        delegate.setTitle(title);
    }
}
