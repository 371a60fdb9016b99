// Stand-in name for Room 1.1.1's EntityDeletionOrUpdateAdapter: createQuery is b(), bind is d().
package b.a.d.b;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

public abstract class b_2<T> extends EntityDeletionOrUpdateAdapter<T> {

    public b_2(RoomDatabase database) {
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
}
