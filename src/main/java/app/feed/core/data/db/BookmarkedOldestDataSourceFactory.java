package app.feed.core.data.db;

import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.db.EntryDaoImpl;
import app.feed.db.EntryDataSourceFactory2;

/**
 * Pages bookmarked entries, oldest first; the list is refreshed when entries changes.
 */
public class BookmarkedOldestDataSourceFactory extends EntryDataSourceFactory2 {

    public BookmarkedOldestDataSourceFactory(EntryDaoImpl entryDao, RoomSQLiteQuery query) {
        super(entryDao, query);
    }
}
