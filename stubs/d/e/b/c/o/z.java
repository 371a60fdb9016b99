package d.e.b.c.o;

/** Adapter: a listener registration that {@code a0.b_4} hands to the real task. */
public interface z<TResult> {
    void a(a0<TResult> task);
}
