package b.a.b;

/**
 * Adapter: lifecycle extensions' ViewModelProviders under a shortened package; of(...) is the
 * published one.
 */
public class ViewModelProviders extends android.arch.lifecycle.ViewModelProviders {
}
