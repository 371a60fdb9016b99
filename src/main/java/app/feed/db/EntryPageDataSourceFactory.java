package app.feed.db;

import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.model.Entry;

/**
 * Keeps one query and returns a new EntryPageDataSource over entries on each call to a().
 */
public class EntryPageDataSourceFactory extends b.a.c.d_2.a<Integer, Entry> {
    public final AppDatabase2 database;
    public final RoomSQLiteQuery query;

    public EntryPageDataSourceFactory(AppDatabase2 database2, RoomSQLiteQuery query) {
        this.database = database2;
        this.query = query;
    }

    @Override
    public b.a.c.d_2 a() {
        return new EntryPageDataSource(this, this.database.db, this.query, false, "entries");
    }
}
