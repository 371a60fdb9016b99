package d.e.b.c.b;

import android.content.Context;

/** Plain stand-in for GoogleAnalytics (play-services-analytics, not served): holds the context. */
public class i {
    public final Context d_4;

    public i(Context context) {
        this.d_4 = context;
    }
}
