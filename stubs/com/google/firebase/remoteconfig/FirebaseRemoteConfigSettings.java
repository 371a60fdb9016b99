package com.google.firebase.remoteconfig;

/** Plain stand-in for FirebaseRemoteConfigSettings (firebase-config, not served): developer mode. */
public class FirebaseRemoteConfigSettings {
    private final boolean developerMode;

    FirebaseRemoteConfigSettings(boolean developerMode) {
        this.developerMode = developerMode;
    }

    public boolean isDeveloperModeEnabled() {
        return developerMode;
    }
}
