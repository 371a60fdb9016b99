package d.e.d.f.d;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import d.e.b.c.o.a0;
import d.e.b.c.o.g_2;

/** Plain stand-in for the Dynamic Links API client: runs a call, keeps the short links made. */
public class g {

    /** Short link to long link. */
    final Map<String, String> shortLinks = new ConcurrentHashMap<>();

    /** doWrite(call) */
    public <T> g_2<T> b(h<T> call) {
        a0<T> task = new a0<>();
        try {
            task.f(call.a(this));
        } catch (Exception e) {
            task.e(e);
        }
        return task;
    }
}
