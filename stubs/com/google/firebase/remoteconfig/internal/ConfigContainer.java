package com.google.firebase.remoteconfig.internal;

import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for Remote Config's container of values (config internals, not served): the
 * values of one fetch and its timestamp.
 */
public class ConfigContainer {
    public final Map<String, String> values;
    /** Timestamp in milliseconds. */
    public long timestamp;

    /** experiments: the stand-in keeps none. */
    public ConfigContainer(Map<String, String> values, long timestamp, List<String> experiments) {
        this.values = values;
        this.timestamp = timestamp;
    }
}
