package app.feed.core.data.db;

import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.db.EntryDaoImpl;
import app.feed.db.EntryDataSourceFactory2;

/**
 * Pages all entries, oldest first; the list is refreshed when entries changes.
 */
public class AllEntriesOldestDataSourceFactory extends EntryDataSourceFactory2 {

    public AllEntriesOldestDataSourceFactory(EntryDaoImpl entryDao, RoomSQLiteQuery query) {
        super(entryDao, query);
    }
}
