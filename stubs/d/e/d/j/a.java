package d.e.d.j;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import d.e.b.c.k.e.k;

/**
 * Plain stand-in for Firebase Remote Config (firebase-config, not served). Defaults come from an
 * XML resource ({@code <defaultsMap><entry><key/><value/></entry>}); a fetch brings the values of
 * the local source that a run sets with {@link #setLocalSource}, and the caller activates them.
 * Values live in memory: each new application starts with its defaults only.
 */
public class a {

    private static a instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> localSource;

    /** Lock over the containers below. */
    public final ReentrantReadWriteLock g = new ReentrantReadWriteLock();
    /** Settings metadata; {@code d} is developer mode. */
    public final Metadata d_4 = new Metadata();
    /** Fetched values, not yet active; null until a fetch brings some. */
    public k a;
    /** Active values. */
    public k b;

    private a(Context context) {
        this.context = context;
    }

    /** getInstance() */
    public static synchronized a d() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.context != app.context) {
            instance = new a(app.context);
        }
        return instance;
    }

    /** The values that the next fetches bring (null: a fetch brings nothing). */
    public synchronized void setLocalSource(Map<String, String> values) {
        localSource = values == null ? null : new HashMap<>(values);
    }

    /** fetch(cacheExpirationSeconds): completes at once with the local source's values. */
    public Task<Void> a(long cacheExpirationSeconds) {
        synchronized (this) {
            if (localSource != null) {
                g.writeLock().lock();
                try {
                    a = new k(new HashMap<>(localSource), System.currentTimeMillis(), null);
                } finally {
                    g.writeLock().unlock();
                }
            }
        }
        return Tasks.forResult(null);
    }

    /** setDefaults(xmlResourceId) */
    public void g(int xmlResourceId) {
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
            throw new IllegalArgumentException("Cannot read remote config defaults", e);
        }
        g.writeLock().lock();
        try {
            defaults.clear();
            defaults.putAll(parsed);
        } finally {
            g.writeLock().unlock();
        }
    }

    /** getInfo() */
    public Info c() {
        return new Info(new Settings(d_4.d));
    }

    /** Persists the containers: the stand-in keeps them in memory only. */
    public void l() {
    }

    /** getString(key): active value, else default, else "". */
    public String f(String key) {
        g.readLock().lock();
        try {
            if (b != null && b.a != null && b.a.containsKey(key)) {
                return b.a.get(key);
            }
            String value = defaults.get(key);
            return value == null ? "" : value;
        } finally {
            g.readLock().unlock();
        }
    }

    /** getBoolean(key) */
    public boolean b(String key) {
        return f(key).trim().toLowerCase().matches("1|true|t|yes|y|on");
    }

    /** getLong(key): 0 when the value is not a number. */
    public long e(String key) {
        try {
            return Long.parseLong(f(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static class Metadata {
        public boolean d;
    }

    public static class Info {
        public final Settings a;

        Info(Settings settings) {
            this.a = settings;
        }
    }

    public static class Settings {
        /** Developer mode. */
        public final boolean a;

        Settings(boolean developerMode) {
            this.a = developerMode;
        }
    }
}
