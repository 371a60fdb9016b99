package d.e.b.c.o;

import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

/** Adapter: the shortened name of Play services' TaskExecutors. */
public final class i {
    public static final Executor a = TaskExecutors.MAIN_THREAD;
}
