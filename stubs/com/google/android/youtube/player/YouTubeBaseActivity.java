package com.google.android.youtube.player;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.youtube.player.internal.YouTubePlayerImpl;

/**
 * Plain stand-in for the YouTube Android Player API's YouTubeBaseActivity (not served): the
 * activity that hosts player views; {@code initializer} initialises them.
 */
public class YouTubeBaseActivity extends Activity {
    public final Initializer initializer = new Initializer();

    /**
     * The player initialiser: initialisation succeeds and reports a new player to the listener on
     * the main thread.
     */
    public static class Initializer {

        public void initialize(YouTubePlayerView view, String developerKey, YouTubePlayer.OnInitializedListener listener) {
            // Always succeeds and ignores the key; the real API can fail, for example with
            // SERVICE_MISSING.
            new Handler(Looper.getMainLooper()).post(() -> {
                view.player = new YouTubePlayerImpl();
                listener.onInitializationSuccess(view, view.player, false);
            });
        }
    }
}
