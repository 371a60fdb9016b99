/*
 * Implements YoutubeSearchDao with no methods of its own; it only keeps the RoomDatabase it was
 * built with.
 */
package app.feed.db;

import android.arch.persistence.room.RoomDatabase;

/**
 * Holds the database that the youtube_video data-source factories page over.
 */
public class YoutubeSearchDao_Impl implements YoutubeSearchDao {
    public final RoomDatabase database;

    public YoutubeSearchDao_Impl(RoomDatabase database) {
        this.database = database;
    }
}
