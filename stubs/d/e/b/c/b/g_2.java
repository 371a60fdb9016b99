package d.e.b.c.b;

import android.content.Context;

import d.e.b.c.k.h.z1;

/**
 * Plain stand-in for the analytics Tracker (play-services-analytics, not served): it takes its
 * configuration and sends nothing.
 */
public class g_2 {
    public final Context context;
    public String trackingId;
    public z1 config;

    public g_2(Context context, String trackingId) {
        this.context = context;
        this.trackingId = trackingId;
    }

    /** Applies a configuration read from XML. */
    public void k0(z1 config) {
        this.config = config;
        this.trackingId = config.values.get("ga_trackingId");
    }

    /** Initialises the tracker: nothing to start. */
    public void g0() {
    }
}
