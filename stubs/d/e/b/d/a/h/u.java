package d.e.b.d.a.h;

import android.content.Context;
import android.net.Uri;

/** Plain stand-in for the player API's helper: the YouTube app's package and its store page. */
public class u {
    /** The store's details page. */
    public static final Uri a = Uri.parse("market://details");

    /** The YouTube app's package name. */
    public static String a(Context context) {
        return "com.google.android.youtube";
    }
}
