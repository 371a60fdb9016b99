package com.google.firebase.dynamiclinks.internal;

import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

/**
 * Plain stand-in for the Dynamic Links implementation (firebase-dynamic-links, not served). Its
 * API runs the calls {@link GetDynamicLinkImpl} (resolve an incoming link) and
 * {@link CreateShortDynamicLinkImpl} (shorten a link) on this device; short links made here
 * resolve back while the application runs.
 */
public class FirebaseDynamicLinksImpl extends FirebaseDynamicLinks {

    private static FirebaseDynamicLinksImpl instance;

    private final Object application;

    /** The API client: {@code doWrite(call)} runs a call and returns its task. */
    public final DynamicLinksApi api = new DynamicLinksApi();
    /** Analytics connector: none. */
    public final Object analytics = null;

    private FirebaseDynamicLinksImpl(Object application) {
        this.application = application;
    }

    public static synchronized FirebaseDynamicLinksImpl instance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.application != app.getApplicationContext()) {
            instance = new FirebaseDynamicLinksImpl(app.getApplicationContext());
        }
        return instance;
    }
}
