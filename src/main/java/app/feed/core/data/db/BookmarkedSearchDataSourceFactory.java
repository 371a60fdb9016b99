package app.feed.core.data.db;

import app.feed.db.EntryDaoImpl;
import app.feed.db.EntryDataSourceFactory2;

/**
 * Pages bookmarked entries matching a search; the list is refreshed when entries changes.
 */
public class BookmarkedSearchDataSourceFactory extends EntryDataSourceFactory2 {

    public BookmarkedSearchDataSourceFactory(EntryDaoImpl entryDao, b.a.d.b.g_2 query) {
        super(entryDao, query);
    }
}
