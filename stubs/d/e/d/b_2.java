package d.e.d;

import android.app.Application;
import android.content.Context;

/**
 * Plain stand-in for FirebaseApp (firebase-common, not served): the app instance with its options.
 * It holds the running application, which it takes from the framework, so no init provider is
 * needed. A new application (a new run) gets a new instance.
 */
public class b_2 {

    private static b_2 instance;

    public final Context context;
    /** FirebaseOptions */
    public final c_2 c = new c_2();

    private b_2(Context context) {
        this.context = context;
    }

    /** getInstance() */
    public static synchronized b_2 a() {
        Application application = currentApplication();
        if (instance == null || instance.context != application) {
            instance = new b_2(application);
        }
        return instance;
    }

    /** checkNotDeleted(): the stand-in is never deleted. */
    public void f() {
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
