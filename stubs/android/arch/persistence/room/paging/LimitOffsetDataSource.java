package android.arch.persistence.room.paging;

import android.arch.paging.DataSource;
import android.arch.persistence.db.SupportSQLiteProgram;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.database.Cursor;

import java.util.List;
import java.util.Set;

/**
 * Stand-in for Room's LimitOffsetDataSource (its paging base class is not served, so the served
 * room-runtime's own copy is left out of the build): counts the rows of a Room query and loads
 * ranges of them with LIMIT/OFFSET, turning rows into items with convertRows. It invalidates
 * itself when Room's InvalidationTracker reports a change to one of the named tables.
 */
public abstract class LimitOffsetDataSource<T> extends DataSource<Integer, T> {

    private final RoomDatabase db;
    private final SupportSQLiteQuery sourceQuery;
    private final boolean inTransaction;
    private final InvalidationTracker.Observer observer;

    protected LimitOffsetDataSource(RoomDatabase db, SupportSQLiteQuery query, boolean inTransaction, String... tables) {
        this.db = db;
        this.sourceQuery = query;
        this.inTransaction = inTransaction;
        observer = new InvalidationTracker.Observer(tables) {
            @Override
            public void onInvalidated(Set<String> changedTables) {
                invalidate();
            }
        };
        db.getInvalidationTracker().addWeakObserver(observer);
    }

    protected abstract List<T> convertRows(Cursor cursor);

    @Override
    public int countItems() {
        Cursor cursor = db.query(new WrappedQuery("SELECT COUNT(*) FROM ( " + sourceQuery.getSql() + " )", -1, 0));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public List<T> loadRange(int startPosition, int loadCount) {
        WrappedQuery query = new WrappedQuery("SELECT * FROM ( " + sourceQuery.getSql() + " ) LIMIT ? OFFSET ?", loadCount, startPosition);
        if (inTransaction) {
            db.beginTransaction();
        }
        try {
            Cursor cursor = db.query(query);
            try {
                List<T> rows = convertRows(cursor);
                if (inTransaction) {
                    db.setTransactionSuccessful();
                }
                return rows;
            } finally {
                cursor.close();
            }
        } finally {
            if (inTransaction) {
                db.endTransaction();
            }
        }
    }

    /** The source query inside other SQL, its arguments bound first, then limit and offset when limit >= 0. */
    private class WrappedQuery implements SupportSQLiteQuery {
        private final String sql;
        private final int limit;
        private final int offset;

        WrappedQuery(String sql, int limit, int offset) {
            this.sql = sql;
            this.limit = limit;
            this.offset = offset;
        }

        @Override
        public String getSql() {
            return sql;
        }

        @Override
        public void bindTo(SupportSQLiteProgram program) {
            sourceQuery.bindTo(program);
            if (limit >= 0) {
                program.bindLong(sourceQuery.getArgCount() + 1, limit);
                program.bindLong(sourceQuery.getArgCount() + 2, offset);
            }
        }

        @Override
        public int getArgCount() {
            return sourceQuery.getArgCount() + (limit >= 0 ? 2 : 0);
        }
    }
}
