// Stand-in name for android.arch.persistence.db.SimpleSQLiteQuery (a final class): wraps one.
package b.a.d.a;

import android.arch.persistence.db.SimpleSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteProgram;
import android.arch.persistence.db.SupportSQLiteQuery;

public class a implements SupportSQLiteQuery {

    public final SimpleSQLiteQuery query;

    public a(String query, Object[] bindArgs) {
        this.query = new SimpleSQLiteQuery(query, bindArgs);
    }

    public a(String query) {
        this.query = new SimpleSQLiteQuery(query);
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
