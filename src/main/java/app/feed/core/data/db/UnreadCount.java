package app.feed.core.data.db;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import app.feed.db.EntryDaoImpl;

import java.util.Set;

/**
 * The number that a COUNT query over entries gives, as LiveData (getLiveData()); counted again
 * whenever entries changes.
 */
public class UnreadCount extends ComputableLiveData<Integer> {

    public final EntryDaoImpl entryDao;
    public final RoomSQLiteQuery query;
    private final InvalidationTracker.Observer observer;

    public UnreadCount(EntryDaoImpl entryDao, RoomSQLiteQuery query) {
        this.entryDao = entryDao;
        this.query = query;
        observer = new InvalidationTracker.Observer("entries") {
            @Override
            public void onInvalidated(Set<String> tables) {
                invalidate();
            }
        };
        entryDao.database.getInvalidationTracker().addWeakObserver(observer);
    }

    @Override
    protected Integer compute() {
        Cursor cursor = entryDao.database.query(query);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
