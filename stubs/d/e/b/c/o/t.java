package d.e.b.c.o;

import java.util.concurrent.Executor;

/** Adapter: failure listener registration (Play services tasks). */
public class t<TResult> implements z<TResult> {
    public final Executor executor;
    public final d_2 listener;

    public t(Executor executor, d_2 listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void a(a0<TResult> task) {
        task.task().addOnFailureListener(executor, listener);
    }
}
