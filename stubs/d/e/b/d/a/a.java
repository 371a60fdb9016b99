package d.e.b.d.a;

import android.os.Handler;
import android.os.Looper;

import d.e.b.d.a.h.p;

/**
 * Plain stand-in for the YouTube player initialiser (YouTube Android Player API, not served):
 * initialisation reports its result to the listener on the main thread, with a new player on
 * success. {@link #result} lets a run choose the result (success by default).
 */
public class a {
    public static c_2 result = c_2.SUCCESS;

    /** initialize(view, developerKey, listener) */
    public void b(g_2 view, String developerKey, d_2.c_2 listener) {
        c_2 outcome = result;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (outcome == c_2.SUCCESS) {
                view.player = new p();
                listener.b(view, view.player, false);
            } else {
                listener.a(view, outcome);
            }
        });
    }
}
