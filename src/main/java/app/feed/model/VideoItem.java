/*
 * Holds one search result, with all eight fields set at construction. It has no id, and
 * TableDaoImpl binds the fields in declaration order as the insert's eight parameters.
 */
package app.feed.model;

/**
 * One row of the `youtube_search` table: a video found by a YouTube search.
 */
public class VideoItem {

    public String videoId;
    public String title;
    public String channel;
    public String date;
    /**
     * Bound as a long beside the text date.
     */
    public long dateMillis;
    public String duration;
    public String views;
    public String thumbUrl;

    public VideoItem(String videoId, String title, String channel, String date, long dateMillis,
                     String duration, String views, String thumbUrl) {
        this.videoId = videoId;
        this.title = title;
        this.channel = channel;
        this.date = date;
        this.dateMillis = dateMillis;
        this.duration = duration;
        this.views = views;
        this.thumbUrl = thumbUrl;
    }
}
