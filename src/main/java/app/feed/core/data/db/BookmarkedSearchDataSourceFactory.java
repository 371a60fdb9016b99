package app.feed.core.data.db;

import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.db.EntryDaoImpl;
import app.feed.db.EntryDataSourceFactory2;

/**
 * Pages bookmarked entries matching a search; the list is refreshed when entries changes.
 */
public class BookmarkedSearchDataSourceFactory extends EntryDataSourceFactory2 {

    public BookmarkedSearchDataSourceFactory(EntryDaoImpl entryDao, RoomSQLiteQuery query) {
        super(entryDao, query);
    }
}
