package com.google.android.youtube.player;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.youtube.player.internal.YouTubePlayerImpl;

/**
 * Plain stand-in for YouTubePlayerView (YouTube Android Player API, not served): an empty view in
 * a {@link YouTubeBaseActivity}; {@code initializer} is that activity's initialiser.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    public final YouTubeBaseActivity.Initializer initializer;
    /** The player made by the initialisation, null before. */
    public YouTubePlayerImpl player;

    public YouTubePlayerView(Context context) {
        super(context);
        // Other contexts throw ClassCastException here; the real view throws
        // IllegalStateException.
        this.initializer = ((YouTubeBaseActivity) context).initializer;
    }
}
