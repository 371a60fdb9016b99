package com.mopub.nativeads;

/** Plain stand-in for MoPub's video native ad renderer (MoPub SDK, not served). */
public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer {
    public final MediaViewBinder viewBinder;

    public MoPubVideoNativeAdRenderer(MediaViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
