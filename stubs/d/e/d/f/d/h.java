package d.e.d.f.d;

/** Plain stand-in for a Dynamic Links API call. */
public abstract class h<T> {
    abstract T a(g api) throws Exception;
}
