package com.google.android.youtube.player.internal;

import com.google.android.youtube.player.YouTubePlayer;

/** Plain stand-in for the player's state change listener wrapper (YouTube Android Player API). */
public class StateChangeListenerWrapper {
    public final YouTubePlayerImpl player;
    public final YouTubePlayer.PlayerStateChangeListener listener;

    public StateChangeListenerWrapper(YouTubePlayerImpl player, YouTubePlayer.PlayerStateChangeListener listener) {
        this.player = player;
        this.listener = listener;
    }
}
