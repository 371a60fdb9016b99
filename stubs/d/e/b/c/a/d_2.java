package d.e.b.c.a;

/** Plain stand-in for AdMob's AdSize (play-services-ads, not served). */
public class d_2 {
    /** 728 x 90 */
    public static final d_2 d_4 = new d_2(728, 90);
    /** 300 x 250 */
    public static final d_2 h = new d_2(300, 250);
    /** 320 x 50 */
    public static final d_2 j = new d_2(320, 50);

    public final int width;
    public final int height;

    public d_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
