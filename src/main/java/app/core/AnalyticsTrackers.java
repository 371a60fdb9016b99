package app.core;

import android.content.Context;

import com.health.afyajamii.R;

import d.e.b.c.b.c_2;
import d.e.b.c.k.h.x1;
import d.e.b.c.k.h.z1;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to access Google Analytics.
 */
public class AnalyticsTrackers {

    public enum Target {
        /**
         * Tracker used only in this app.
         */
        APP,
    }

    public static AnalyticsTrackers instance;

    // Map of targets to trackers.
    public final Map<Target, d.e.b.c.b.g_2> trackers = new HashMap<>();

    /**
     * Must run exactly once, before any getInstance call; a second call throws
     * IllegalStateException rather than replacing the existing trackers.
     */
    public static synchronized void initialize() {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers();
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    /**
     * Gets the tracker for a Target.
     *
     * <p>The tracker settings are read from the {@code app_tracker} XML resource.
     * @param context used to initialize the tracker.
     * @param target the Target enum for the desired tracker.
     * @return tracker for the Target.
     */
    public synchronized d.e.b.c.b.g_2 getTracker(Context context, Target target) {
        // Trackers are built lazily, once per target, and reused afterwards; the method lock keeps
        // two threads from building two trackers for one target.
        if (!trackers.containsKey(target)) {
            switch (target) {
                case APP:
                    d.e.b.c.b.i analytics = c_2.a(context);
                    d.e.b.c.b.g_2 t;
                    synchronized (analytics) {
                        t = new d.e.b.c.b.g_2(analytics.d_4, null);

                        // Apply the tracker configuration from the XML resource, if any.
                        z1 config = new x1(analytics.d_4).e0(R.xml.app_tracker);
                        // With no configuration from app_tracker the tracker keeps its built-in
                        // settings.
                        if (config != null) {
                            t.k0(config);
                        }
                        t.g0();
                    }

                    trackers.put(target, t);
                    break;

                // Reached only if a Target constant is added without a matching case here.
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }

        return trackers.get(target);
    }
}
