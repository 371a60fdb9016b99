package d.e.b.d.a;

import android.app.Activity;

/**
 * Plain stand-in for the YouTube Android Player API's YouTubeBaseActivity (not served): the
 * activity that hosts player views; {@code d_4} initialises them.
 */
public class b_2 extends Activity {
    public final a d_4 = new a();
}
