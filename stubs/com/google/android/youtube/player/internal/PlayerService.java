package com.google.android.youtube.player.internal;

import android.os.RemoteException;

/**
 * Plain stand-in for the YouTube player service (YouTube Android Player API, not served): it keeps
 * the listeners and the video it was asked to load.
 */
public class PlayerService {
    public FullscreenListenerWrapper fullscreenListener;
    public StateChangeListenerWrapper stateChangeListener;
    public String videoId;
    public int startTimeMillis;

    public void setOnFullscreenListener(FullscreenListenerWrapper listener) throws RemoteException {
        fullscreenListener = listener;
    }

    public void setPlayerStateChangeListener(StateChangeListenerWrapper listener) throws RemoteException {
        stateChangeListener = listener;
    }

    public void loadVideo(String videoId, int startTimeMillis) throws RemoteException {
        this.videoId = videoId;
        this.startTimeMillis = startTimeMillis;
    }
}
