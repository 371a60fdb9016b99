/*
 * Config.enablePlaceholders is stored but never read, so size() is always the source's full row
 * count, with null for rows not yet loaded; the paging library with placeholders off counts only
 * the loaded rows. BoundaryCallback has no onItemAtFrontLoaded and Callback has only onChanged,
 * unlike the library's classes, which also report the front item and insertions and removals.
 */
package android.arch.paging;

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
public class PagedList<T> extends AbstractList<T> {

    /** Stand-in for PagedList.Config. */
    public static class Config {
        public final int pageSize;
        public final int prefetchDistance;
        public final boolean enablePlaceholders;
        public final int initialLoadSizeHint;

        private Config(int pageSize, int prefetchDistance, boolean enablePlaceholders, int initialLoadSizeHint) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
            this.enablePlaceholders = enablePlaceholders;
            this.initialLoadSizeHint = initialLoadSizeHint;
        }

        /**
         * Stand-in for PagedList.Config.Builder: the prefetch distance defaults to the page size,
         * the initial load to three pages.
         */
        public static class Builder {
            private int pageSize;
            private int prefetchDistance;
            private int initialLoadSizeHint;
            private boolean enablePlaceholders = true;

            public Builder setPageSize(int pageSize) {
                this.pageSize = pageSize;
                return this;
            }

            public Builder setPrefetchDistance(int prefetchDistance) {
                this.prefetchDistance = prefetchDistance;
                return this;
            }

            public Builder setInitialLoadSizeHint(int initialLoadSizeHint) {
                this.initialLoadSizeHint = initialLoadSizeHint;
                return this;
            }

            public Builder setEnablePlaceholders(boolean enablePlaceholders) {
                this.enablePlaceholders = enablePlaceholders;
                return this;
            }

            /**
             * A page size below 1 gets through here, unlike the library's builder, which throws
             * IllegalArgumentException; the PagedList constructor then divides by zero.
             */
            public Config build() {
                int prefetch = prefetchDistance > 0 ? prefetchDistance : pageSize;
                int initial = initialLoadSizeHint > 0 ? initialLoadSizeHint : pageSize * 3;
                return new Config(pageSize, prefetch, enablePlaceholders, initial);
            }
        }
    }

    /** Stand-in for PagedList.BoundaryCallback: told of no rows at all and of the last row being reached. */
    public abstract static class BoundaryCallback<T> {
        public void onZeroItemsLoaded() {
        }

        public void onItemAtEndLoaded(T itemAtEnd) {
        }
    }

    /** Told on the notify executor which positions a page load filled. */
    public interface Callback {
        void onChanged(int position, int count);
    }

    private final DataSource<?, T> dataSource;
    private final Config config;
    private final Executor notifyExecutor;
    private final Executor fetchExecutor;
    private final BoundaryCallback<T> boundaryCallback;
    private final Object[] items;
    private final boolean[] pagesRequested;
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private int lastAccessed;
    private boolean endReported;

    /** Counts the rows and loads the first ones on the calling (fetch) thread. */
    PagedList(DataSource<?, T> dataSource, Config config, Executor notifyExecutor, Executor fetchExecutor, BoundaryCallback<T> boundaryCallback) {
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
            notifyExecutor.execute(boundaryCallback::onZeroItemsLoaded);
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
            boundaryCallback.onItemAtEndLoaded((T) items[lastIndex]);
        }
    }
}
