package app.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import b.b.j.a.a;
import b.b.j.a.l;
import b.b.j.a.m;

import com.health.afyajamii.R;

/**
 * Routes content views, the menu inflater, menu invalidation, title and lifecycle events through
 * mDelegate instead of handling them in PreferenceActivity.
 */
public abstract class PreferenceBaseActivity extends PreferenceActivity {

    public l mDelegate;

    /**
     * Created lazily, so every override can call it, including the calls in onCreate that come
     * before super.onCreate.
     */
    public final l getDelegate() {
        if (this.mDelegate == null) {
            this.mDelegate = new m(this, getWindow(), null);
        }
        return this.mDelegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getDelegate().f();
        getDelegate().i(savedInstanceState);
        super.onCreate(savedInstanceState);
        // This is the setContentView override below, so the layout goes through the delegate.
        this.setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Layouts without R.id.toolbar are tolerated.
        if (toolbar != null) {
            getDelegate().p(toolbar);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ((m) getDelegate()).y();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // The cast assumes getDelegate() returned an m. Any other type throws ClassCastException.
        m delegate = (m) getDelegate();
        delegate.D();
        a actionBar = delegate.g;
        if (actionBar != null) {
            actionBar.r(true);
        }
    }

    @Override
    public void addContentView(View v, ViewGroup.LayoutParams params) {
        getDelegate().c(v, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().e();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().g();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().h(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDelegate().j();
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().k();
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().q(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().m(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().n(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().o(view, params);
    }
}
