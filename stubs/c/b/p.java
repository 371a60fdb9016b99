// Adapter for WorkManager's androidx.work.WorkRequest and its Builder under their shortened names.
// The builder's spec input (c_4.e) and tag set (d) are read when the request is built.
package c.b;

import androidx.work.WorkRequest;

import java.util.LinkedHashSet;
import java.util.Set;

public class p {
    public final WorkRequest request;

    public p(WorkRequest request) {
        this.request = request;
    }

    public abstract static class a {
        public final b_2 c_4 = new b_2();
        public final Set<String> d = new LinkedHashSet<>();

        /** addTag */
        public a a(String tag) {
            d.add(tag);
            return this;
        }

        /** build */
        public abstract p b();
    }

    /** The work spec part that callers fill: its input data. */
    public static class b_2 {
        public e_2 e;
    }
}
