package b.a.a.a;

import android.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;

/**
 * Adapter: arch core's ArchTaskExecutor under its shortened name. d = the main-thread executor.
 */
public class a {

    public static final Executor d = ArchTaskExecutor.getMainThreadExecutor();
}
