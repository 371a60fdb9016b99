package d.e.b.c.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Plain stand-in for AdMob's banner AdView (play-services-ads, not served): a load reports
 * success to the listener and the view shows nothing.
 */
public class e_2 extends FrameLayout {
    private String adUnitId;
    private d_2 adSize;
    private a listener;

    public e_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(d_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(a listener) {
        this.listener = listener;
    }

    /** loadAd(request) */
    public void b(c_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.e();
            }
        });
    }

    /** destroy() */
    public void a() {
        listener = null;
    }

    /** pause() */
    public void c() {
    }

    /** resume() */
    public void d() {
    }
}
