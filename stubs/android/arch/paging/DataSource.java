/*
 * Invalidated callbacks are plain Runnables here, whereas the paging library's DataSource takes
 * DataSource.InvalidatedCallback objects.
 */
package android.arch.paging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the paging library's DataSource (android.arch.paging is not served): a positional
 * source of rows that counts its rows, loads a range of them, and can be invalidated once, after
 * which a new source is made by its Factory.
 */
public abstract class DataSource<Key, Value> {

    private volatile boolean invalid;
    private final List<Runnable> invalidatedCallbacks = new CopyOnWriteArrayList<>();

    /** Stand-in for DataSource.Factory: create() makes a new DataSource. */
    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }

    public abstract int countItems();

    public abstract List<Value> loadRange(int startPosition, int loadCount);

    public boolean isInvalid() {
        return invalid;
    }

    public void invalidate() {
        if (!invalid) {
            invalid = true;
            for (Runnable callback : invalidatedCallbacks) {
                callback.run();
            }
        }
    }

    public void addInvalidatedCallback(Runnable callback) {
        invalidatedCallbacks.add(callback);
    }

    public void removeInvalidatedCallback(Runnable callback) {
        invalidatedCallbacks.remove(callback);
    }
}
