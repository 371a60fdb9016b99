package app.feed.core.data.db;

import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.db.EntryDaoImpl;

/**
 * The count of unread bookmarked entries, as LiveData; counted again whenever entries changes.
 */
public class UnreadBookmarkedCount extends UnreadCount {

    public UnreadBookmarkedCount(EntryDaoImpl entryDao, RoomSQLiteQuery query) {
        super(entryDao, query);
    }
}
