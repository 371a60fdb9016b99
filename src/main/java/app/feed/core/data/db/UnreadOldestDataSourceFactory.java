package app.feed.core.data.db;

import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.db.EntryDaoImpl;
import app.feed.db.EntryDataSourceFactory2;

/**
 * Pages unread and recently read entries, oldest first; the list is refreshed when entries changes.
 */
public class UnreadOldestDataSourceFactory extends EntryDataSourceFactory2 {

    public UnreadOldestDataSourceFactory(EntryDaoImpl entryDao, RoomSQLiteQuery query) {
        super(entryDao, query);
    }
}
