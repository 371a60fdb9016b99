package app.feed.db;

import android.arch.paging.DataSource;
import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.model.Entry;

public class EntriesSourceFactory extends DataSource.Factory<Integer, Entry> {

    public final AppDatabase2 database;
    public final RoomSQLiteQuery query;

    public EntriesSourceFactory(AppDatabase2 database, RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    @Override
    public DataSource create() {
        // Every call to create() builds a new EntriesSource over the entries table, with
        // inTransaction false.
        return new EntriesSource(EntriesSourceFactory.this,database.database, query, false, "entries");
    }
}
