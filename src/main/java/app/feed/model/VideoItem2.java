/*
 * Holds one video of a channel or playlist list, with typeId pointing at its YoutubeType row;
 * YoutubeVideoDaoImpl binds its ten fields in declaration order.
 */
package app.feed.model;

/**
 * One row of the `youtube_video` table: a video of the channel or playlist typeId.
 */
public class VideoItem2 {

    public int id;
    public int typeId;
    public String videoId;
    public String title;
    public String channel;
    public String date;
    public long dateMillis;
    public String duration;
    public String views;
    public String thumbUrl;

    public VideoItem2() {
    }

    /**
     * Leaves id at 0, which the insert in YoutubeVideoDaoImpl turns into NULL for a row not yet
     * stored.
     */
    public VideoItem2(int typeId, String videoId, String title, String channel, String date, long dateMillis,
                      String duration, String views, String thumbUrl) {
        this.typeId = typeId;
        this.videoId = videoId;
        this.title = title;
        this.channel = channel;
        this.date = date;
        this.dateMillis = dateMillis;
        this.duration = duration;
        this.views = views;
        this.thumbUrl = thumbUrl;
    }

    /**
     * For a stored row: the id is what the update's WHERE clause matches.
     */
    public VideoItem2(int id, int typeId, String videoId, String title, String channel, String date,
                      long dateMillis, String duration, String views, String thumbUrl) {
        this(typeId, videoId, title, channel, date, dateMillis, duration, views, thumbUrl);
        this.id = id;
    }
}
