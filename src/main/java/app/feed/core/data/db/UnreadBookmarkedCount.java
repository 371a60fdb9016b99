package app.feed.core.data.db;

import app.feed.db.EntryDaoImpl;

/**
 * The count of unread bookmarked entries, as LiveData; counted again whenever entries changes.
 */
public class UnreadBookmarkedCount extends UnreadCount {

    public UnreadBookmarkedCount(EntryDaoImpl entryDao, b.a.d.b.g_2 query) {
        super(entryDao, query);
    }
}
