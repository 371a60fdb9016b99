package d.e.d.f;

import android.net.Uri;

/** Plain stand-in for ShortDynamicLink (firebase-dynamic-links, not served). */
public interface c_2 {
    /** getShortLink() */
    Uri B();

    /** getPreviewLink() */
    Uri N();
}
