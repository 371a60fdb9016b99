package d.e.b.d.a.h;

import android.os.RemoteException;

/**
 * Plain stand-in for the YouTube player service (YouTube Android Player API, not served): it keeps
 * the listeners and the video it was asked to load.
 */
public class e {
    public n fullscreenListener;
    public o stateChangeListener;
    public String videoId;
    public int startTimeMillis;

    /** setOnFullscreenListener */
    public void n6(n listener) throws RemoteException {
        fullscreenListener = listener;
    }

    /** setPlayerStateChangeListener */
    public void B1(o listener) throws RemoteException {
        stateChangeListener = listener;
    }

    /** loadVideo(videoId, startTimeMillis) */
    public void a3(String videoId, int startTimeMillis) throws RemoteException {
        this.videoId = videoId;
        this.startTimeMillis = startTimeMillis;
    }
}
