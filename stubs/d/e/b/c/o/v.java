package d.e.b.c.o;

import java.util.concurrent.Executor;

/** Adapter: success listener registration (Play services tasks). */
public class v<TResult> implements z<TResult> {
    public final Executor executor;
    public final e_2<TResult> listener;

    public v(Executor executor, e_2<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void a(a0<TResult> task) {
        task.task().addOnSuccessListener(executor, listener);
    }
}
