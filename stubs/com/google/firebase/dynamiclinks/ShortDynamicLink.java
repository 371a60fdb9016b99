package com.google.firebase.dynamiclinks;

import android.net.Uri;

/** Plain stand-in for ShortDynamicLink (firebase-dynamic-links, not served). */
public interface ShortDynamicLink {
    Uri getShortLink();

    Uri getPreviewLink();
}
