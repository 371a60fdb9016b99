package com.mopub.nativeads;

/** Plain stand-in for MoPub's static native ad renderer (MoPub SDK, not served). */
public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    public final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
