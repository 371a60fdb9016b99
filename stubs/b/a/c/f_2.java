package b.a.c;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.LiveData;

import java.util.concurrent.Executor;

/**
 * Stand-in for the paging library's LivePagedListBuilder: c = boundary callback, d = fetch
 * executor (the arch IO executor when unset), a() builds the LiveData of PagedLists.
 */
public class f_2<Key, Value> {

    private final d_2.a<Key, Value> factory;
    private final h_2.e_2 config;
    public h_2.c_2 c;
    public Executor d;

    public f_2(d_2.a<Key, Value> factory, h_2.e_2 config) {
        this.factory = factory;
        this.config = config;
    }

    @SuppressWarnings("unchecked")
    public LiveData<h_2<Value>> a() {
        Executor fetchExecutor = d != null ? d : ArchTaskExecutor.getIOThreadExecutor();
        return new e_2<Value>(fetchExecutor, null, factory, config, ArchTaskExecutor.getMainThreadExecutor(), fetchExecutor, c).b_4;
    }
}
