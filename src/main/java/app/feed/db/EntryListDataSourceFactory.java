package app.feed.db;

import android.arch.paging.DataSource;
import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.model.Entry;

/**
 * Returns a new EntryListDataSource on each call to create(), all over the same query.
 */
public class EntryListDataSourceFactory extends DataSource.Factory<Integer, Entry> {
    public final AppDatabase2 database;
    public final RoomSQLiteQuery query;

    public EntryListDataSourceFactory(AppDatabase2 database, RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    @Override
    public DataSource create() {
        // Lists only "entries", so "feed" is not in this source's table set.
        return new EntryListDataSource(this, this.database.db, this.query, false, "entries");
    }
}
