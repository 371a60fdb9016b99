package d.e.b.c.k.h;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the analytics tracker configuration reader: reads the named elements
 * ({@code <string name="ga_trackingId">..</string>} and the like) of an XML resource.
 */
public class x1 {
    private final Context context;

    public x1(Context context) {
        this.context = context;
    }

    /** Reads the configuration, or null when the resource cannot be read. */
    public z1 e0(int xmlResourceId) {
        Map<String, String> values = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(xmlResourceId)) {
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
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
        return new z1(values);
    }
}
