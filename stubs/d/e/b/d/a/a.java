package d.e.b.d.a;

import android.os.Handler;
import android.os.Looper;

import d.e.b.d.a.h.p;

/**
 * Plain stand-in for the YouTube player initialiser (YouTube Android Player API, not served):
 * initialisation succeeds and reports a new player to the listener on the main thread.
 */
public class a {

    /** initialize(view, developerKey, listener) */
    public void b(g_2 view, String developerKey, d_2.c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            view.player = new p();
            listener.b(view, view.player, false);
        });
    }
}
