package app.feed.db;

import android.arch.paging.DataSource;
import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.model.Entry;

/**
 * Each call to create() returns a new EntryDataSource over the same stored query.
 */
public class EntryDataSourceFactory extends DataSource.Factory<Integer, Entry> {
    public final AppDatabase2 database;
    public final RoomSQLiteQuery query;

    public EntryDataSourceFactory(AppDatabase2 database, RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    @Override
    public DataSource create() {
        // Only "entries" is listed, so changes to "feed" are not in its table set.
        return new EntryDataSource(this, this.database.db, this.query, false, "entries");
    }
}
