package d.e.b.c.k.e;

import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for Remote Config's container of values (config internals, not served): the
 * values of one fetch and its timestamp.
 */
public class k {
    public final Map<String, String> a;
    /** Timestamp in milliseconds. */
    public long b;

    /** experiments: the stand-in keeps none. */
    public k(Map<String, String> values, long timestamp, List<String> experiments) {
        this.a = values;
        this.b = timestamp;
    }
}
