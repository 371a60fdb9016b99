package com.mopub.nativeads;

/** Plain stand-in for MoPub's native ad renderer type (MoPub SDK, not served). */
public interface MoPubAdRenderer {
}
