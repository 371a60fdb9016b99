package d.e.b.c.b;

import android.content.Context;

/** Plain stand-in for GoogleAnalytics.getInstance (play-services-analytics, not served). */
public class c_2 {
    private static i instance;

    /** getInstance(context) */
    public static synchronized i a(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.d_4 != application) {
            instance = new i(application);
        }
        return instance;
    }
}
