package app.feed.core.data.db;

import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.db.EntryDaoImpl;
import app.feed.db.EntryDataSourceFactory2;

/**
 * Pages entries matching a search; the list is refreshed when entries changes.
 */
public class SearchDataSourceFactory extends EntryDataSourceFactory2 {

    public SearchDataSourceFactory(EntryDaoImpl entryDao, RoomSQLiteQuery query) {
        super(entryDao, query);
    }
}
