// Stand-in name for Room 1.1.1's RoomSQLiteQuery (whose constructor is private): wraps one
// acquired query; f is acquire, g/k/l bind a long, a null and a string, o releases it.
package b.a.d.b;

import android.arch.persistence.db.SupportSQLiteProgram;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.room.RoomSQLiteQuery;

public final class g_2 implements SupportSQLiteQuery {

    public final RoomSQLiteQuery query;

    private g_2(RoomSQLiteQuery query) {
        this.query = query;
    }

    public static g_2 f(String sql, int argCount) {
        return new g_2(RoomSQLiteQuery.acquire(sql, argCount));
    }

    public void g(int index, long value) {
        query.bindLong(index, value);
    }

    public void k(int index) {
        query.bindNull(index);
    }

    public void l(int index, String value) {
        query.bindString(index, value);
    }

    public void o() {
        query.release();
    }

    @Override
    public String getSql() {
        return query.getSql();
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        query.bindTo(statement);
    }

    @Override
    public int getArgCount() {
        return query.getArgCount();
    }
}
