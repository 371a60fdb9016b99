package com.google.android.gms.ads;

/** Plain stand-in for AdMob's AdListener (play-services-ads, not served): every callback empty. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
