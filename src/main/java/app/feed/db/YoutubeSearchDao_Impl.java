package app.feed.db;

/**
 * Holds the database that the youtube_video data-source factories page over.
 */
public class YoutubeSearchDao_Impl implements YoutubeSearchDao {
    public final b.a.d.b.e_2 database;

    public YoutubeSearchDao_Impl(b.a.d.b.e_2 database) {
        this.database = database;
    }
}
