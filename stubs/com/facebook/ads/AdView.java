package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** Plain stand-in for Facebook Audience Network's banner AdView: loads nothing, shows nothing. */
public class AdView extends RelativeLayout implements Ad {
    public final String placementId;
    public final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    /**
     * Empty: no AdListener callback ever fires, unlike Audience Network.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
