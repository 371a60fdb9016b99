// Stand-in name for Room 1.1.1's EntityInsertionAdapter: createQuery is b(), bind is d(), and the
// list inserts are e() and g().
package b.a.d.b;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import java.util.List;

public abstract class c_2<T> extends EntityInsertionAdapter<T> {

    public c_2(RoomDatabase database) {
        super(database);
    }

    public abstract String b();

    public abstract void d(b.a.d.a.f.e_2 statement, T entity);

    @Override
    protected String createQuery() {
        return b();
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, T entity) {
        d(new b.a.d.a.f.e_2(statement), entity);
    }

    /** insert(Iterable) */
    public void e(List list) {
        insert((Iterable<T>) list);
    }

    /** insertAndReturnIdsList(Collection) */
    public List<Long> g(List list) {
        return insertAndReturnIdsList((java.util.Collection<T>) list);
    }
}
