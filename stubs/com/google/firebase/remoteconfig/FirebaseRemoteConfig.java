package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

/**
 * Plain stand-in for Firebase Remote Config (firebase-config, not served). Defaults come from an
 * XML resource ({@code <defaultsMap><entry><key/><value/></entry>}); a fetch brings the values of
 * the local source that a run sets with {@link #setLocalSource}, and the caller activates them.
 * Values live in memory: each new application starts with its defaults only.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> localSource;

    /** Lock over the containers below. */
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /** Settings metadata. */
    public final Metadata metadata = new Metadata();
    /** Fetched values, not yet active; null until a fetch brings some. */
    public ConfigContainer fetched;
    /** Active values. */
    public ConfigContainer active;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.context != app.getApplicationContext()) {
            instance = new FirebaseRemoteConfig(app.getApplicationContext());
        }
        return instance;
    }

    /** The values that the next fetches bring (null: a fetch brings nothing). */
    public synchronized void setLocalSource(Map<String, String> values) {
        localSource = values == null ? null : new HashMap<>(values);
    }

    /** Completes at once with the local source's values. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        // cacheExpirationSeconds is ignored and no server is reached, whereas the library's fetch
        // reuses its cache only while that cache is younger than that many seconds.
        synchronized (this) {
            if (localSource != null) {
                lock.writeLock().lock();
                try {
                    fetched = new ConfigContainer(new HashMap<>(localSource), System.currentTimeMillis(), null);
                } finally {
                    lock.writeLock().unlock();
                }
            }
        }
        return Tasks.forResult(null);
    }

    public void setDefaults(int xmlResourceId) {
        Map<String, String> parsed = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(xmlResourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        parsed.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            // Any read or parse failure throws here, while the library's defaults parser logs XML
            // and I/O errors instead of throwing.
            throw new IllegalArgumentException("Cannot read remote config defaults", e);
        }
        lock.writeLock().lock();
        try {
            defaults.clear();
            defaults.putAll(parsed);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(new FirebaseRemoteConfigSettings(metadata.developerModeEnabled));
    }

    /** Persists the containers: the stand-in keeps them in memory only. */
    public void persist() {
    }

    /** The active value, else the default, else "". */
    public String getString(String key) {
        lock.readLock().lock();
        try {
            if (active != null && active.values != null && active.values.containsKey(key)) {
                return active.values.get(key);
            }
            String value = defaults.get(key);
            return value == null ? "" : value;
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean getBoolean(String key) {
        return getString(key).trim().toLowerCase().matches("1|true|t|yes|y|on");
    }

    /** 0 when the value is not a number. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static class Metadata {
        public boolean developerModeEnabled;
    }
}
