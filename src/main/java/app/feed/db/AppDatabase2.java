/*
 * Wraps one RoomDatabase and exposes the same instance through two fields, database and db, for
 * factories that read either.
 */
package app.feed.db;

import android.arch.persistence.room.RoomDatabase;

/**
 * The database handed to the entry data-source factories, read as database and as db.
 */
public class AppDatabase2 {
    public final RoomDatabase database;
    public final RoomDatabase db;

    public AppDatabase2(RoomDatabase database) {
        this.database = database;
        this.db = database;
    }
}
