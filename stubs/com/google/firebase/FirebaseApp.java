package com.google.firebase;

import android.app.Application;
import android.content.Context;

/**
 * Plain stand-in for FirebaseApp (firebase-common, not served): the app instance with its options.
 * It holds the running application, which it takes from the framework, so no init provider is
 * needed. A new application (a new run) gets a new instance.
 */
public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context context;
    private final FirebaseOptions options = new FirebaseOptions();

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /**
     * Never throws for an uninitialised app, unlike the real getInstance; the app is made from the
     * running application.
     */
    public static synchronized FirebaseApp getInstance() {
        Application application = currentApplication();
        if (instance == null || instance.context != application) {
            instance = new FirebaseApp(application);
        }
        return instance;
    }

    /** The stand-in is never deleted. */
    public void checkNotDeleted() {
    }

    public Context getApplicationContext() {
        return context;
    }

    public FirebaseOptions getOptions() {
        return options;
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
