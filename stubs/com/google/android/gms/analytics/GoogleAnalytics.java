package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for GoogleAnalytics (play-services-analytics, not served): holds the context and
 * makes trackers from a configuration read from XML, the named elements
 * ({@code <string name="ga_trackingId">..</string>} and the like) of an XML resource.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Replaced whenever the application context changes; the library keeps one instance per
        // process.
        if (instance == null || instance.context != application) {
            instance = new GoogleAnalytics(application);
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        synchronized (this) {
            Tracker t = new Tracker(context, null);

            // Apply the tracker configuration from the XML resource, if any.
            Map<String, String> config = readConfig(configResId);
            // With no configuration the tracker keeps its built-in settings.
            if (config != null) {
                t.applyConfig(config);
            }
            return t;
        }
    }

    /** Reads the configuration, or null when the resource cannot be read. */
    private Map<String, String> readConfig(int xmlResourceId) {
        Map<String, String> values = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(xmlResourceId)) {
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    // Element types are ignored, so bool and integer values stay trimmed text,
                    // unlike the library's typed config.
                    name = parser.getAttributeValue(null, "name");
                } else if (event == XmlPullParser.TEXT && name != null) {
                    values.put(name, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return values;
    }
}
