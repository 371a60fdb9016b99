package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Plain stand-in for YouTubeIntents and its helpers (YouTube Android Player API, not served): the
 * YouTube app's package, its store page and the intents that open YouTube.
 */
public class YouTubeIntents {

    /** The store's details page. */
    public static final Uri STORE_DETAILS_URI = Uri.parse("market://details");

    /** The YouTube app's package name. */
    public static String getYouTubePackageName(Context context) {
        return "com.google.android.youtube";
    }

    /** Adds the calling app's package to an intent for the YouTube app. */
    public static Intent addAppPackage(Intent intent, Context context) {
        return intent.putExtra("app_package", context.getPackageName());
    }

    /** An intent that opens a channel in the YouTube app. */
    public static Intent createChannelIntent(Context context, String channelId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/" + channelId))
                .setPackage(getYouTubePackageName(context));
        return addAppPackage(intent, context);
    }
}
