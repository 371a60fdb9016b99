/*
 * Makes a new EntriesWithFeedSource on every create() call and watches both entries and feed, so a
 * change to either table invalidates it.
 */
package app.feed.db;

import android.arch.paging.DataSource;
import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.model.Entry;

public class EntriesWithFeedSourceFactory extends DataSource.Factory<Integer, Entry> {

    public final AppDatabase2 database;
    public final RoomSQLiteQuery query;

    public EntriesWithFeedSourceFactory(AppDatabase2 database, RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    @Override
    public DataSource create() {
        return new EntriesWithFeedSource(EntriesWithFeedSourceFactory.this,database.database,query,false,"entries", "feed");
    }
}
