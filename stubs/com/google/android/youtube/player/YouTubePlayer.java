package com.google.android.youtube.player;

/** Plain stand-in for YouTubePlayer (YouTube Android Player API, not served). */
public interface YouTubePlayer {

    interface OnFullscreenListener {
    }

    interface OnInitializedListener {
        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
    }

    interface PlayerStateChangeListener {
    }

    enum PlayerStyle {
        DEFAULT,
        MINIMAL,
        CHROMELESS
    }

    /**
     * Empty, unlike the real Provider, which declares initialize(developerKey, listener).
     */
    interface Provider {
    }
}
