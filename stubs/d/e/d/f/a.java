package d.e.d.f;

import d.e.d.f.d.f_2;

/** Plain stand-in for FirebaseDynamicLinks (firebase-dynamic-links, not served). */
public abstract class a {

    /** getInstance() */
    public static a a() {
        return f_2.instance();
    }
}
