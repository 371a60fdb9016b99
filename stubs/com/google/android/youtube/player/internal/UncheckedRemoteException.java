package com.google.android.youtube.player.internal;

import android.os.RemoteException;

/** Plain stand-in for the player's unchecked wrapper of a RemoteException. */
public class UncheckedRemoteException extends RuntimeException {
    public UncheckedRemoteException(RemoteException cause) {
        super(cause);
    }
}
