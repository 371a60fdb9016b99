package d.e.b.c.a;

/** Plain stand-in for AdMob's AdListener (play-services-ads, not served): every callback empty. */
public abstract class a {
    /** onAdClosed() */
    public void a() {
    }

    /** onAdFailedToLoad(errorCode) */
    public void b(int errorCode) {
    }

    /** onAdLoaded() */
    public void e() {
    }

    /** onAdOpened() */
    public void f() {
    }
}
