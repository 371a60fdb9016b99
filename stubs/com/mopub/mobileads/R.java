package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK's generated R (MoPub SDK, not served): the ids the code looks up
 * under it are the app's own.
 */
public final class R {
    public static final class id {
        public static final int icon = com.health.afyajamii.R.id.icon;
        public static final int title = com.health.afyajamii.R.id.title;
    }
}
