package d.e.d.f;

import android.net.Uri;

import com.google.firebase.dynamiclinks.internal.zza;

/** Plain stand-in for PendingDynamicLinkData (firebase-dynamic-links, not served). */
public class b_2 {
    public final zza data;

    public b_2(zza data) {
        this.data = data;
    }

    /** getLink(): the deep link the dynamic link carries. */
    public Uri a() {
        return data.deepLink == null ? null : Uri.parse(data.deepLink);
    }
}
