package d.e.b.c.a;

/** Plain stand-in for AdMob's AdRequest (play-services-ads, not served). */
public class c_2 {

    /** AdRequest.Builder */
    public static class a {
        /** build() */
        public c_2 a() {
            return new c_2();
        }
    }
}
