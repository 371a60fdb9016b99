package app.core;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.health.afyajamii.R;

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
    public final Map<Target, Tracker> trackers = new HashMap<>();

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
    public synchronized Tracker getTracker(Context context, Target target) {
        // Trackers are built lazily, once per target, and reused afterwards; the method lock keeps
        // two threads from building two trackers for one target.
        if (!trackers.containsKey(target)) {
            switch (target) {
                case APP:
                    Tracker t = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);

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
