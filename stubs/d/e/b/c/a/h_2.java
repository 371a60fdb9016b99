package d.e.b.c.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Plain stand-in for AdMob's InterstitialAd (play-services-ads, not served): a load reports
 * success, a show reports opened and closed and shows nothing.
 */
public class h_2 {
    private String adUnitId;
    private a listener;
    private boolean loading;
    private boolean loaded;

    public h_2(Context context) {
    }

    /** setAdUnitId(id) */
    public void e(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** setAdListener(listener) */
    public void d(a listener) {
        this.listener = listener;
    }

    /** loadAd(request) */
    public void c(c_2 request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            loaded = true;
            if (listener != null) {
                listener.e();
            }
        });
    }

    /** isLoading() */
    public boolean b() {
        return loading;
    }

    /** isLoaded() */
    public boolean a() {
        return loaded;
    }

    /** show() */
    public void g() {
        if (loaded) {
            loaded = false;
            if (listener != null) {
                listener.f();
                listener.a();
            }
        }
    }
}
