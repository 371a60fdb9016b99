package app.feed.core.data.db;

import app.feed.db.EntryDaoImpl;
import app.feed.db.EntryDataSourceFactory2;

/**
 * Pages unread and recently read entries, oldest first; the list is refreshed when entries changes.
 */
public class UnreadOldestDataSourceFactory extends EntryDataSourceFactory2 {

    public UnreadOldestDataSourceFactory(EntryDaoImpl entryDao, b.a.d.b.g_2 query) {
        super(entryDao, query);
    }
}
