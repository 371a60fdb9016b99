// Shortened name of the support library's AppCompatActivity; m, r and s are getSupportFragmentManager,
// getDelegate and getSupportActionBar.
package b.b.j.a;

import android.support.v7.app.AppCompatActivity;

public class j extends AppCompatActivity {

    public b.b.i.a.j m() {
        return new b.b.i.a.j(getSupportFragmentManager());
    }

    public l r() {
        return new l(getDelegate());
    }

    public a s() {
        return a.of(getSupportActionBar());
    }
}
