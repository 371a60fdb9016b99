package app.feed.core.data.db;

import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.db.EntryDaoImpl;
import app.feed.db.EntryDataSourceFactory2;

/**
 * Pages unread and recently read entries, newest first; the list is refreshed when entries changes.
 */
public class UnreadNewestDataSourceFactory extends EntryDataSourceFactory2 {

    public UnreadNewestDataSourceFactory(EntryDaoImpl entryDao, RoomSQLiteQuery query) {
        super(entryDao, query);
    }
}
