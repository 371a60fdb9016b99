package d.e.b.d.a.h;

import android.os.RemoteException;

/** Plain stand-in for the player's unchecked wrapper of a RemoteException. */
public class l extends RuntimeException {
    public l(RemoteException cause) {
        super(cause);
    }
}
