package d.e.b.c.k.h;

import java.util.Map;

/** Plain stand-in for an analytics tracker configuration: the values of its XML, by name. */
public class z1 {
    public final Map<String, String> values;

    public z1(Map<String, String> values) {
        this.values = values;
    }
}
