package d.e.b.d.a;

/** Plain stand-in for YouTubePlayer (YouTube Android Player API, not served). */
public interface d_2 {

    /** OnFullscreenListener */
    interface b_2 {
    }

    /** OnInitializedListener */
    interface c_2 {
        /** onInitializationFailure */
        void a(f_2 provider, d.e.b.d.a.c_2 result);

        /** onInitializationSuccess */
        void b(f_2 provider, d_2 player, boolean wasRestored);
    }

    /** PlayerStateChangeListener */
    interface d_3 {
    }

    /** PlayerStyle */
    enum e_2 {
        DEFAULT,
        MINIMAL,
        CHROMELESS
    }

    /** Provider */
    interface f_2 {
    }
}
