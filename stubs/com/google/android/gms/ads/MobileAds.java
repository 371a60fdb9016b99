package com.google.android.gms.ads;

import android.content.Context;

/** Plain stand-in for AdMob's MobileAds (play-services-ads, not served): initialize does nothing. */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
