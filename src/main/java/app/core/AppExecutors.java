package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Global executor pools for the whole application.
 */
public class AppExecutors {
    public final Executor diskIO;
    public final Executor networkIO;
    // the same two executors under the names most callers use
    public final Executor diskIo;
    public final Executor networkIo;

    public AppExecutors() {
        // Disk tasks share one thread and run in submission order; network tasks share three
        // threads.
        this.diskIO = Executors.newSingleThreadExecutor();
        this.networkIO = Executors.newFixedThreadPool(3);
        new Handler(Looper.getMainLooper());
        this.diskIo = diskIO;
        this.networkIo = networkIO;
    }
}
