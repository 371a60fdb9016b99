package d.e.b.c.o;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

/**
 * Adapter: the shortened name of Play services' task implementation, over the real
 * TaskCompletionSource of play-services-tasks. The listener queue {@code b_4}, the activity scope
 * {@code a} and the flush {@code h()} that the code inlines map onto the real task's listeners.
 */
public class a0<TResult> extends g_2<TResult> {

    public final TaskCompletionSource<TResult> source = new TaskCompletionSource<>();

    /** The listener queue: a registration is handed to the real task at once. */
    public final Registrations b_4 = new Registrations();

    public Task<TResult> task() {
        return source.getTask();
    }

    @Override
    public boolean d() {
        return task().isSuccessful();
    }

    @Override
    public TResult c() {
        return task().getResult();
    }

    @Override
    public g_2<TResult> a(Executor executor, c_2<TResult> listener) {
        task().addOnCompleteListener(executor, completed -> listener.a(this));
        return this;
    }

    /** setResult(TResult) */
    public void f(TResult result) {
        source.setResult(result);
    }

    /** setException(Exception) */
    public void e(Exception exception) {
        source.setException(exception);
    }

    /** Flush of the listener queue: the real task calls its listeners itself. */
    public void h() {
    }

    public final class Registrations {
        public void b(z<TResult> registration) {
            registration.a(a0.this);
        }
    }

    /** The activity scope of a registration: the listeners stay until the task completes. */
    public static final class a {
        public static a f(Activity activity) {
            return new a();
        }

        public void g(z<?> registration) {
        }
    }
}
