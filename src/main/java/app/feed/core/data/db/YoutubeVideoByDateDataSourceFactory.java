package app.feed.core.data.db;

import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.db.YoutubeSearchDao_Impl;
import app.feed.db.YoutubeVideoDataSourceFactory;

/**
 * Pages the videos of a channel in the order of its query (newest first), refreshed when
 * youtube_video or youtube_type changes.
 */
public class YoutubeVideoByDateDataSourceFactory extends YoutubeVideoDataSourceFactory {

    public YoutubeVideoByDateDataSourceFactory(YoutubeSearchDao_Impl youtubeDao, RoomSQLiteQuery query) {
        super(youtubeDao, query);
    }
}
