package app.feed.core.data.db;

import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.db.EntryDaoImpl;
import app.feed.db.EntryDataSourceFactory2;

/**
 * Pages bookmarked entries, newest first; the list is refreshed when entries changes.
 */
public class BookmarkedNewestDataSourceFactory extends EntryDataSourceFactory2 {

    public BookmarkedNewestDataSourceFactory(EntryDaoImpl entryDao, RoomSQLiteQuery query) {
        super(entryDao, query);
    }
}
