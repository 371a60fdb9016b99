package d.e.b.c.f.q;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Map;

import d.e.b.d.a.h.u;

/**
 * Plain stand-in for helpers of the YouTube Android Player API (not served): the developer key
 * check, the error texts and the intents that open YouTube.
 */
public class f_2 {

    /** Throws when the string is null or empty. */
    public static String e(String value, Object message) {
        return Preconditions.checkNotEmpty(value, message);
    }

    /** Localises the error texts: the stand-in has no translations, the given texts stay. */
    public static void f(Map<String, String> strings, String locale) {
    }

    /** The YouTube app's package name. */
    public static String d(Context context) {
        return u.a(context);
    }

    /** Adds the calling app's package to an intent for the YouTube app. */
    public static Intent a(Intent intent, Context context) {
        return intent.putExtra("app_package", context.getPackageName());
    }

    /** An intent that opens a channel in the YouTube app. */
    public static Intent o(Context context, String channelId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/" + channelId))
                .setPackage(d(context));
        return a(intent, context);
    }
}
