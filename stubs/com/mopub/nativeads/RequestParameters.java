package com.mopub.nativeads;

import android.location.Location;

import java.util.EnumSet;

/** Plain stand-in for MoPub's native ad request parameters (MoPub SDK, not served). */
public class RequestParameters {

    public enum NativeAdAsset {
        TITLE,
        TEXT,
        ICON_IMAGE,
        MAIN_IMAGE,
        CALL_TO_ACTION_TEXT
    }

    public static class Builder {
        /**
         * Setters discard their values and build() returns an empty object; MoPub's builder keeps
         * them.
         */
        public Builder location(Location location) {
            return this;
        }

        public Builder keywords(String keywords) {
            return this;
        }

        public Builder desiredAssets(EnumSet<NativeAdAsset> desiredAssets) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
