package app.feed.db;

/**
 * DAO over the `youtube_video` table for the paged video lists of a channel or playlist.
 */
public interface YoutubeSearchDao {
}
