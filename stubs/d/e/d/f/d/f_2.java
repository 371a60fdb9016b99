package d.e.d.f.d;

import com.google.firebase.FirebaseApp;

/**
 * Plain stand-in for the Dynamic Links implementation (firebase-dynamic-links, not served). Its
 * API {@code a} runs the calls {@link k} (resolve an incoming link) and {@link i} (shorten a
 * link) on this device; short links made here resolve back while the application runs.
 */
public class f_2 extends d.e.d.f.a {

    private static f_2 instance;

    private final Object application;

    /** The API client: {@code b(call)} runs a call and returns its task. */
    public final g a = new g();
    /** Analytics connector: none. */
    public final Object b = null;

    private f_2(Object application) {
        this.application = application;
    }

    public static synchronized f_2 instance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.application != app.context) {
            instance = new f_2(app.context);
        }
        return instance;
    }
}
