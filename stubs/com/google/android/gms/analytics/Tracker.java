package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Plain stand-in for the analytics Tracker (play-services-analytics, not served): it takes its
 * configuration and sends nothing.
 */
public class Tracker {
    final Context context;
    String trackingId;
    /** The values of the configuration's XML, by name. */
    Map<String, String> config;

    Tracker(Context context, String trackingId) {
        this.context = context;
        this.trackingId = trackingId;
    }

    /** Applies a configuration read from XML. */
    void applyConfig(Map<String, String> config) {
        this.config = config;
        this.trackingId = config.get("ga_trackingId");
    }
}
