package d.e.b.d.a.h;

import d.e.b.d.a.d_2;

/** Plain stand-in for the player's state change listener wrapper (YouTube Android Player API). */
public class o {
    public final p player;
    public final d_2.d_3 listener;

    public o(p player, d_2.d_3 listener) {
        this.player = player;
        this.listener = listener;
    }
}
