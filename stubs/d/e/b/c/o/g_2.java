package d.e.b.c.o;

import java.util.concurrent.Executor;

/**
 * Adapter: the shortened name of Play services' Task (com.google.android.gms.tasks.Task, served as
 * play-services-tasks). The members the code calls, mapped onto the real task that {@link a0} wraps.
 */
public abstract class g_2<TResult> {

    /** isSuccessful() */
    public abstract boolean d();

    /** getResult() */
    public abstract TResult c();

    /** addOnCompleteListener(Executor, OnCompleteListener) */
    public abstract g_2<TResult> a(Executor executor, c_2<TResult> listener);
}
