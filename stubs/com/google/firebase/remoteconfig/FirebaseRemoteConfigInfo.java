package com.google.firebase.remoteconfig;

/** Plain stand-in for FirebaseRemoteConfigInfo (firebase-config, not served): the settings in force. */
public class FirebaseRemoteConfigInfo {
    /**
     * Settings only; the library's info also reports fetch time and status.
     */
    private final FirebaseRemoteConfigSettings settings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }
}
