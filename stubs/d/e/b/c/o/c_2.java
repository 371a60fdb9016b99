package d.e.b.c.o;

/** Adapter: Play services' OnCompleteListener, receiving the task under its shortened name. */
public interface c_2<TResult> {
    void a(g_2<TResult> task);
}
