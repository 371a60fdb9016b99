package d.e.b.d.a.h;

import d.e.b.d.a.d_2;

/** Plain stand-in for the YouTube player (YouTube Android Player API, not served): keeps its state. */
public class p implements d_2 {
    /** The player service. */
    public final e b = new e();
    public boolean fullscreen;
    public int fullscreenControlFlags;
    public d_2.e_2 style = d_2.e_2.DEFAULT;

    /** setFullscreen */
    public void a(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /** setFullscreenControlFlags */
    public void b(int flags) {
        this.fullscreenControlFlags = flags;
    }

    /** setPlayerStyle */
    public void c(d_2.e_2 style) {
        this.style = style;
    }
}
