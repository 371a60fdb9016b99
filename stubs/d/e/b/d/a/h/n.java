package d.e.b.d.a.h;

import d.e.b.d.a.d_2;

/** Plain stand-in for the player's fullscreen listener wrapper (YouTube Android Player API). */
public class n {
    public final p player;
    public final d_2.b_2 listener;

    public n(p player, d_2.b_2 listener) {
        this.player = player;
        this.listener = listener;
    }
}
