package com.google.firebase;

/** Plain stand-in for FirebaseOptions (firebase-common, not served). */
public class FirebaseOptions {
    /** The stand-ins call no service, so the key is empty. */
    private final String apiKey = "";

    public String getApiKey() {
        return apiKey;
    }
}
