package app.feed.db;

import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.model.Entry;

public class RecentEntriesSourceFactory extends b.a.c.d_2.a<Integer, Entry> {

    public final AppDatabase2 database;
    public final RoomSQLiteQuery sourceFactory;

    public RecentEntriesSourceFactory(AppDatabase2 database, RoomSQLiteQuery sourceFactory) {
        this.database = database;
        this.sourceFactory = sourceFactory;
    }

    @Override
    public b.a.c.d_2 a() {
        // Every call to a() builds a new RecentEntriesSource over the entries table, with
        // inTransaction false.
        return new RecentEntriesSource(RecentEntriesSourceFactory.this,database.database,sourceFactory,false,"entries");
    }
}
