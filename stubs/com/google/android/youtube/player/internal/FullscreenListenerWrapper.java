package com.google.android.youtube.player.internal;

import com.google.android.youtube.player.YouTubePlayer;

/** Plain stand-in for the player's fullscreen listener wrapper (YouTube Android Player API). */
public class FullscreenListenerWrapper {
    public final YouTubePlayerImpl player;
    public final YouTubePlayer.OnFullscreenListener listener;

    public FullscreenListenerWrapper(YouTubePlayerImpl player, YouTubePlayer.OnFullscreenListener listener) {
        this.player = player;
        this.listener = listener;
    }
}
