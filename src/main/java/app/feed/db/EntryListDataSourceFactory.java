package app.feed.db;

import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.model.Entry;

/**
 * Returns a new EntryListDataSource on each call to a(), all over the same query.
 */
public class EntryListDataSourceFactory extends b.a.c.d_2.a<Integer, Entry> {
    public final AppDatabase2 database;
    public final RoomSQLiteQuery query;

    public EntryListDataSourceFactory(AppDatabase2 database2, RoomSQLiteQuery query) {
        this.database = database2;
        this.query = query;
    }

    @Override
    public b.a.c.d_2 a() {
        // Lists only "entries", so "feed" is not in this source's table set.
        return new EntryListDataSource(this, this.database.db, this.query, false, "entries");
    }
}
