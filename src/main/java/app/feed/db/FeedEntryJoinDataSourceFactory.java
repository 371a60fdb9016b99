/*
 * Supplies paging sources for an entry query that must refresh when either the entries or the feed
 * table changes.
 */
package app.feed.db;

import android.arch.paging.DataSource;
import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.model.Entry;

/**
 * Keeps one query and returns a fresh FeedEntryJoinDataSource on each call to create().
 */
public class FeedEntryJoinDataSourceFactory extends DataSource.Factory<Integer, Entry> {
    public final AppDatabase2 database;
    public final RoomSQLiteQuery query;

    public FeedEntryJoinDataSourceFactory(AppDatabase2 database, RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    @Override
    public DataSource create() {
        // Both table names are passed so Room invalidates the source after a write to either
        // table. False means pages load outside a transaction.
        return new FeedEntryJoinDataSource(this, this.database.db, this.query, false, "entries", "feed");
    }
}
