/*
 * Each PagedList that is rebuilt after an invalidation loads again from row 0, whereas the paging
 * library starts the new list at the last key of the list it replaces.
 */
package android.arch.paging;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;

import java.util.concurrent.Executor;

/**
 * Stand-in for the paging library's LivePagedListBuilder: the fetch executor is the arch IO
 * executor when unset, build() makes the LiveData of PagedLists.
 */
public class LivePagedListBuilder<Key, Value> {

    private final DataSource.Factory<Key, Value> factory;
    private final PagedList.Config config;
    private PagedList.BoundaryCallback<Value> boundaryCallback;
    private Executor fetchExecutor;

    public LivePagedListBuilder(DataSource.Factory<Key, Value> factory, PagedList.Config config) {
        this.factory = factory;
        this.config = config;
    }

    public LivePagedListBuilder<Key, Value> setBoundaryCallback(PagedList.BoundaryCallback<Value> boundaryCallback) {
        this.boundaryCallback = boundaryCallback;
        return this;
    }

    public LivePagedListBuilder<Key, Value> setFetchExecutor(Executor fetchExecutor) {
        this.fetchExecutor = fetchExecutor;
        return this;
    }

    public LiveData<PagedList<Value>> build() {
        Executor executor = fetchExecutor != null ? fetchExecutor : ArchTaskExecutor.getIOThreadExecutor();
        return new PagedListLiveData<Value>(factory, config, ArchTaskExecutor.getMainThreadExecutor(), executor, boundaryCallback).getLiveData();
    }

    /**
     * While observed it builds a PagedList from a new DataSource on the fetch executor, and builds
     * the next one when that source is invalidated (its tables changed).
     */
    private static class PagedListLiveData<T> extends ComputableLiveData<PagedList<T>> {

        private final DataSource.Factory factory;
        private final PagedList.Config config;
        private final Executor notifyExecutor;
        private final Executor fetchExecutor;
        private final PagedList.BoundaryCallback<T> boundaryCallback;
        private final Runnable invalidatedCallback = this::invalidate;
        private DataSource dataSource;

        PagedListLiveData(DataSource.Factory factory, PagedList.Config config, Executor notifyExecutor, Executor fetchExecutor, PagedList.BoundaryCallback<T> boundaryCallback) {
            super(fetchExecutor);
            this.factory = factory;
            this.config = config;
            this.notifyExecutor = notifyExecutor;
            this.fetchExecutor = fetchExecutor;
            this.boundaryCallback = boundaryCallback;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected PagedList<T> compute() {
            PagedList<T> list;
            do {
                if (dataSource != null) {
                    dataSource.removeInvalidatedCallback(invalidatedCallback);
                }
                dataSource = factory.create();
                dataSource.addInvalidatedCallback(invalidatedCallback);
                list = new PagedList<T>(dataSource, config, notifyExecutor, fetchExecutor, boundaryCallback);
            } while (dataSource.isInvalid());
            return list;
        }
    }
}
