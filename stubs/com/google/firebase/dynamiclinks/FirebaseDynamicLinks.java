package com.google.firebase.dynamiclinks;

import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinksImpl;

/** Plain stand-in for FirebaseDynamicLinks (firebase-dynamic-links, not served). */
public abstract class FirebaseDynamicLinks {

    public static FirebaseDynamicLinks getInstance() {
        return FirebaseDynamicLinksImpl.instance();
    }
}
