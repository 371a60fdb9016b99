package d.e.b.d.a;

import android.content.Context;
import android.widget.FrameLayout;

import d.e.b.d.a.h.p;

/**
 * Plain stand-in for YouTubePlayerView (YouTube Android Player API, not served): an empty view in
 * a {@link b_2} activity; {@code d_4} is that activity's initialiser.
 */
public class g_2 extends FrameLayout implements d_2.f_2 {
    public final a d_4;
    /** The player made by the initialisation, null before. */
    public p player;

    public g_2(Context context) {
        super(context);
        this.d_4 = ((b_2) context).d_4;
    }
}
