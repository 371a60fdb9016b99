package com.google.android.youtube.player.internal;

import com.google.android.youtube.player.YouTubePlayer;

/** Plain stand-in for the YouTube player (YouTube Android Player API, not served): keeps its state. */
public class YouTubePlayerImpl implements YouTubePlayer {
    public final PlayerService service = new PlayerService();
    public boolean fullscreen;
    public int fullscreenControlFlags;
    public PlayerStyle style = PlayerStyle.DEFAULT;

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setFullscreenControlFlags(int flags) {
        this.fullscreenControlFlags = flags;
    }

    public void setPlayerStyle(PlayerStyle style) {
        this.style = style;
    }
}
