package app.feed.core.data.db;

import android.arch.paging.DataSource;
import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.db.EntryDaoImpl;
import app.feed.db.EntryDataSourceFactory2;
import app.feed.db.EntryLoader;

/**
 * Pages the entries of one category, newest first. Its query selects feeds by category, so a change to
 * feed refreshes the list as well as one to entries.
 */
public class CategoryNewestDataSourceFactory extends EntryDataSourceFactory2 {

    public CategoryNewestDataSourceFactory(EntryDaoImpl entryDao, RoomSQLiteQuery query) {
        super(entryDao, query);
    }

    @Override
    public DataSource create() {
        return new EntryLoader(this, entryDao.database, query, false, "entries", "feed");
    }
}
