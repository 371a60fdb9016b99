/*
 * Paging factory for entries: it holds one prepared query and the database wrapper, and each
 * create() builds a fresh EntryPageDataSource over them.
 */
package app.feed.db;

import android.arch.paging.DataSource;
import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.model.Entry;

/**
 * Keeps one query and returns a new EntryPageDataSource over entries on each call to create().
 */
public class EntryPageDataSourceFactory extends DataSource.Factory<Integer, Entry> {
    public final AppDatabase2 database;
    public final RoomSQLiteQuery query;

    public EntryPageDataSourceFactory(AppDatabase2 database, RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    @Override
    public DataSource create() {
        // The paging library asks for a new source after each invalidation; every source shares
        // this one query object.
        return new EntryPageDataSource(this, this.database.db, this.query, false, "entries");
    }
}
