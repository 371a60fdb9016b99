package com.google.firebase.dynamiclinks.internal;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.dynamiclinks.ShortDynamicLink;

/**
 * Plain stand-in for the call that shortens a long dynamic link (Bundle key "dynamicLink"): the
 * short link is https://{same domain}/{code of the long link}; a link without a domain fails.
 */
public class CreateShortDynamicLinkImpl extends DynamicLinksCall<ShortDynamicLink> {
    private final Bundle parameters;

    public CreateShortDynamicLinkImpl(Bundle parameters) {
        this.parameters = parameters;
    }

    @Override
    ShortDynamicLink doExecute(DynamicLinksApi api) {
        Uri longLink = parameters.getParcelable("dynamicLink");
        if (longLink == null || TextUtils.isEmpty(longLink.getAuthority())) {
            throw new IllegalArgumentException("A dynamic link needs a domain");
        }
        // Made locally from the long link's hashCode, with no request; the real library gets short
        // links from the service.
        String code = Integer.toString(longLink.toString().hashCode() & Integer.MAX_VALUE, 36);
        Uri shortLink = new Uri.Builder().scheme("https").authority(longLink.getAuthority()).path("/" + code).build();
        Uri previewLink = longLink.buildUpon().appendQueryParameter("d", "1").build();
        api.shortLinks.put(shortLink.toString(), longLink.toString());
        return new ShortDynamicLink() {
            @Override
            public Uri getShortLink() {
                return shortLink;
            }

            @Override
            public Uri getPreviewLink() {
                return previewLink;
            }
        };
    }
}
