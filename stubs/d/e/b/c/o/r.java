package d.e.b.c.o;

import java.util.concurrent.Executor;

/** Adapter: complete listener registration (Play services tasks). */
public class r<TResult> implements z<TResult> {
    public final Executor executor;
    public final c_2<TResult> listener;

    public r(Executor executor, c_2<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void a(a0<TResult> task) {
        task.a(executor, listener);
    }
}
