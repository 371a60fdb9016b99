package android.arch.persistence.room.paging;

import android.arch.paging.DataSource;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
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
    private final RoomSQLiteQuery sourceQuery;
    private final boolean inTransaction;
    private final InvalidationTracker.Observer observer;

    protected LimitOffsetDataSource(RoomDatabase db, SupportSQLiteQuery query, boolean inTransaction, String... tables) {
        this.db = db;
        this.sourceQuery = RoomSQLiteQuery.copyFrom(query);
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
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM ( " + sourceQuery.getSql() + " )", sourceQuery.getArgCount());
        query.copyArgumentsFrom(sourceQuery);
        Cursor cursor = db.query(query);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<T> loadRange(int startPosition, int loadCount) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ( " + sourceQuery.getSql() + " ) LIMIT ? OFFSET ?", sourceQuery.getArgCount() + 2);
        query.copyArgumentsFrom(sourceQuery);
        query.bindLong(query.getArgCount() - 1, loadCount);
        query.bindLong(query.getArgCount(), startPosition);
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
                query.release();
            }
        } finally {
            if (inTransaction) {
                db.endTransaction();
            }
        }
    }
}
