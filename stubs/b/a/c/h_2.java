package b.a.c;

import java.util.AbstractList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Stand-in for the paging library's PagedList: holds as many positions as the data source has
 * rows (null where a row is not loaded yet). The first rows are loaded when the list is made;
 * loadAround loads the pages near a position on the fetch executor and stores them on the notify
 * executor. The boundary callback hears of an empty source and of the last row being reached.
 */
public class h_2<T> extends AbstractList<T> {

    /** Stand-in for PagedList.Config. */
    public static class e_2 {
        public final int pageSize;
        public final int prefetchDistance;
        public final boolean enablePlaceholders;
        public final int initialLoadSizeHint;

        public e_2(int pageSize, int prefetchDistance, boolean enablePlaceholders, int initialLoadSizeHint, Object unused) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
            this.enablePlaceholders = enablePlaceholders;
            this.initialLoadSizeHint = initialLoadSizeHint;
        }

        /** Stand-in for PagedList.Config.Builder: a = page size, b = prefetch distance, c = initial load size, d = placeholders; a() builds. */
        public static class a {
            public int a;
            public int b;
            public int c;
            public boolean d = true;

            public e_2 a() {
                int prefetch = b > 0 ? b : a;
                int initial = c > 0 ? c : a * 3;
                return new e_2(a, prefetch, d, initial, null);
            }
        }
    }

    /** Stand-in for PagedList.BoundaryCallback: b() = no rows at all, a(item) = the last row was reached. */
    public abstract static class c_2<T> {
        public void b() {
        }

        public void a(T itemAtEnd) {
        }
    }

    /** Told on the notify executor which positions a page load filled. */
    public interface Callback {
        void onChanged(int position, int count);
    }

    private final d_2<?, T> dataSource;
    private final e_2 config;
    private final Executor notifyExecutor;
    private final Executor fetchExecutor;
    private final c_2<T> boundaryCallback;
    private final Object[] items;
    private final boolean[] pagesRequested;
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private int lastAccessed;
    private boolean endReported;

    /** Counts the rows and loads the first ones on the calling (fetch) thread. */
    public h_2(d_2<?, T> dataSource, e_2 config, Executor notifyExecutor, Executor fetchExecutor, c_2<T> boundaryCallback) {
        this.dataSource = dataSource;
        this.config = config;
        this.notifyExecutor = notifyExecutor;
        this.fetchExecutor = fetchExecutor;
        this.boundaryCallback = boundaryCallback;
        int count = dataSource.countItems();
        items = new Object[count];
        pagesRequested = new boolean[(count + config.pageSize - 1) / config.pageSize];
        int initialPages = Math.max(1, (config.initialLoadSizeHint + config.pageSize - 1) / config.pageSize);
        int initialCount = Math.min(count, initialPages * config.pageSize);
        if (initialCount > 0) {
            store(0, dataSource.loadRange(0, initialCount));
            for (int page = 0; page < initialPages && page < pagesRequested.length; page++) {
                pagesRequested[page] = true;
            }
        } else if (boundaryCallback != null) {
            notifyExecutor.execute(boundaryCallback::b);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get(int index) {
        return (T) items[index];
    }

    @Override
    public int size() {
        return items.length;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** Loads the pages within the prefetch distance of index that are not loaded yet; call on the notify (main) thread. */
    public void loadAround(int index) {
        lastAccessed = index;
        int pageSize = config.pageSize;
        int first = Math.max(0, index - config.prefetchDistance) / pageSize;
        int last = Math.min(items.length - 1, index + config.prefetchDistance) / pageSize;
        for (int page = first; page <= last; page++) {
            if (pagesRequested[page]) {
                continue;
            }
            pagesRequested[page] = true;
            final int start = page * pageSize;
            final int loadCount = Math.min(pageSize, items.length - start);
            fetchExecutor.execute(() -> {
                if (dataSource.isInvalid()) {
                    return;
                }
                List<T> rows = dataSource.loadRange(start, loadCount);
                notifyExecutor.execute(() -> {
                    store(start, rows);
                    for (Callback callback : callbacks) {
                        callback.onChanged(start, rows.size());
                    }
                    reportEnd();
                });
            });
        }
        reportEnd();
    }

    private void store(int start, List<T> rows) {
        for (int i = 0; i < rows.size() && start + i < items.length; i++) {
            items[start + i] = rows.get(i);
        }
    }

    @SuppressWarnings("unchecked")
    private void reportEnd() {
        int lastIndex = items.length - 1;
        if (boundaryCallback != null && !endReported && lastIndex >= 0 && items[lastIndex] != null
                && lastAccessed >= lastIndex - config.prefetchDistance) {
            endReported = true;
            boundaryCallback.a((T) items[lastIndex]);
        }
    }
}
