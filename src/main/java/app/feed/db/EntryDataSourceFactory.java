package app.feed.db;

import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.model.Entry;

/**
 * Each call to a() returns a new EntryDataSource over the same stored query.
 */
public class EntryDataSourceFactory extends b.a.c.d_2.a<Integer, Entry> {
    public final AppDatabase2 database;
    public final RoomSQLiteQuery query;

    public EntryDataSourceFactory(AppDatabase2 database2, RoomSQLiteQuery query) {
        this.database = database2;
        this.query = query;
    }

    @Override
    public b.a.c.d_2 a() {
        // Only "entries" is listed, so changes to "feed" are not in its table set.
        return new EntryDataSource(this, this.database.db, this.query, false, "entries");
    }
}
