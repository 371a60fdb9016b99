package com.google.android.youtube.player;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Map;

/** Plain stand-in for YouTubeInitializationResult (YouTube Android Player API, not served). */
public enum YouTubeInitializationResult {
    /**
     * Only five values here; the real enum also has others, such as NETWORK_ERROR and
     * DEVELOPER_KEY_INVALID.
     */
    SUCCESS,
    INTERNAL_ERROR,
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED;

    /** Localises the error texts: the stand-in has no translations, the given texts stay. */
    public static void localizeStrings(Map<String, String> strings, String locale) {
    }

    /** The error dialog's button: starts the intent that fixes the error for a result. */
    public static class ErrorDialogClickListener implements DialogInterface.OnClickListener {
        private final Activity activity;
        private final Intent intent;
        private final int requestCode;

        public ErrorDialogClickListener(Activity activity, Intent intent, int requestCode) {
            this.activity = activity;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                activity.startActivityForResult(intent, requestCode);
                dialog.dismiss();
            } catch (ActivityNotFoundException e) {
                dialog.dismiss();
            }
        }
    }
}
