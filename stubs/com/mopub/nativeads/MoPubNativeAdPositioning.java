package com.mopub.nativeads;

/** Plain stand-in for MoPub's native ad positioning (MoPub SDK, not served). */
public class MoPubNativeAdPositioning {

    /** Positions that the ad server would send: the stand-in places no ads. */
    public static class MoPubServerPositioning {
    }
}
