package com.google.firebase.dynamiclinks.internal;

import android.net.Uri;

import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

/**
 * Plain stand-in for the call that resolves an incoming link: a long dynamic link carries its deep
 * link in the query parameter "link"; a short link made by {@link CreateShortDynamicLinkImpl} resolves to its long link
 * first. Anything else (or no link) resolves to null.
 */
public class GetDynamicLinkImpl extends DynamicLinksCall<PendingDynamicLinkData> {
    private final String dynamicLink;

    /**
     * analytics is ignored here, while the library's call uses the connector to log the link's
     * analytics event.
     */
    public GetDynamicLinkImpl(Object analytics, String dynamicLink) {
        this.dynamicLink = dynamicLink;
    }

    @Override
    PendingDynamicLinkData doExecute(DynamicLinksApi api) {
        if (dynamicLink == null) {
            return null;
        }
        String longLink = api.shortLinks.getOrDefault(dynamicLink, dynamicLink);
        Uri uri = Uri.parse(longLink);
        String deepLink = uri.isHierarchical() ? uri.getQueryParameter("link") : null;
        return deepLink == null ? null : new PendingDynamicLinkData(new DynamicLinkData(dynamicLink, deepLink));
    }
}
