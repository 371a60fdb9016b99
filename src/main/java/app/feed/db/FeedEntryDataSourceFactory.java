package app.feed.db;

import android.arch.paging.DataSource;
import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.model.Entry;

/**
 * Keeps one query and returns a new FeedEntryDataSource on each call to create(), all over the
 * same database.
 */
public class FeedEntryDataSourceFactory extends DataSource.Factory<Integer, Entry> {
    public final AppDatabase2 database;
    public final RoomSQLiteQuery query;

    public FeedEntryDataSourceFactory(AppDatabase2 database, RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    @Override
    public DataSource create() {
        // Observes the "entries" and "feed" tables for invalidation
        return new FeedEntryDataSource(this, this.database.db, this.query, false, "entries", "feed");
    }
}
