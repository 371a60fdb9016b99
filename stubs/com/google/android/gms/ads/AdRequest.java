package com.google.android.gms.ads;

/** Plain stand-in for AdMob's AdRequest (play-services-ads, not served). */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
