package d.e.d.f.d;

import android.net.Uri;

import com.google.firebase.dynamiclinks.internal.zza;

import d.e.d.f.b_2;

/**
 * Plain stand-in for the call that resolves an incoming link: a long dynamic link carries its deep
 * link in the query parameter "link"; a short link made by {@link i} resolves to its long link
 * first. Anything else (or no link) resolves to null.
 */
public class k extends h<b_2> {
    private final String dynamicLink;

    public k(Object analytics, String dynamicLink) {
        this.dynamicLink = dynamicLink;
    }

    @Override
    b_2 a(g api) {
        if (dynamicLink == null) {
            return null;
        }
        String longLink = api.shortLinks.getOrDefault(dynamicLink, dynamicLink);
        Uri uri = Uri.parse(longLink);
        String deepLink = uri.isHierarchical() ? uri.getQueryParameter("link") : null;
        return deepLink == null ? null : new b_2(new zza(dynamicLink, deepLink));
    }
}
