package d.e.d.f.d;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import d.e.d.f.c_2;

/**
 * Plain stand-in for the call that shortens a long dynamic link (Bundle key "dynamicLink"): the
 * short link is https://{same domain}/{code of the long link}; a link without a domain fails.
 */
public class i extends h<c_2> {
    private final Bundle parameters;

    public i(Bundle parameters) {
        this.parameters = parameters;
    }

    @Override
    c_2 a(g api) {
        Uri longLink = parameters.getParcelable("dynamicLink");
        if (longLink == null || TextUtils.isEmpty(longLink.getAuthority())) {
            throw new IllegalArgumentException("A dynamic link needs a domain");
        }
        String code = Integer.toString(longLink.toString().hashCode() & Integer.MAX_VALUE, 36);
        Uri shortLink = new Uri.Builder().scheme("https").authority(longLink.getAuthority()).path("/" + code).build();
        Uri previewLink = longLink.buildUpon().appendQueryParameter("d", "1").build();
        api.shortLinks.put(shortLink.toString(), longLink.toString());
        return new c_2() {
            @Override
            public Uri B() {
                return shortLink;
            }

            @Override
            public Uri N() {
                return previewLink;
            }
        };
    }
}
