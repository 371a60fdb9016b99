package b.a.c;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;

import java.util.concurrent.Executor;

/**
 * Stand-in for the LiveData that the paging library's LivePagedListBuilder makes: while observed
 * it builds a PagedList from a new DataSource on the fetch executor, and builds the next one when
 * that source is invalidated (its tables changed). b_4 is the LiveData.
 */
public class e_2<T> extends ComputableLiveData<h_2<T>> {

    public final LiveData<h_2<T>> b_4;
    private final d_2.a factory;
    private final h_2.e_2 config;
    private final Executor notifyExecutor;
    private final Executor fetchExecutor;
    private final h_2.c_2<T> boundaryCallback;
    private final Runnable invalidatedCallback = this::invalidate;
    private d_2 dataSource;

    public e_2(Executor computeExecutor, Object initialKey, d_2.a factory, h_2.e_2 config, Executor notifyExecutor, Executor fetchExecutor, h_2.c_2<T> boundaryCallback) {
        super(computeExecutor);
        this.factory = factory;
        this.config = config;
        this.notifyExecutor = notifyExecutor;
        this.fetchExecutor = fetchExecutor;
        this.boundaryCallback = boundaryCallback;
        b_4 = getLiveData();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected h_2<T> compute() {
        h_2<T> list;
        do {
            if (dataSource != null) {
                dataSource.removeInvalidatedCallback(invalidatedCallback);
            }
            dataSource = factory.a();
            dataSource.addInvalidatedCallback(invalidatedCallback);
            list = new h_2<T>(dataSource, config, notifyExecutor, fetchExecutor, boundaryCallback);
        } while (dataSource.isInvalid());
        return list;
    }
}
