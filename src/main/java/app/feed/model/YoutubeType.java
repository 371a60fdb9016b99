/*
 * Plain holder of one subscribed channel or playlist. The shorter constructor leaves id at 0 for a
 * row not yet saved; the longer one sets it for a stored row.
 */
package app.feed.model;

/**
 * One row of the `youtube_type` table: a channel (isChannel 1) or a playlist (0), listed by orderNum.
 */
public class YoutubeType {

    public int id;
    public String uniqueId;
    public String title;
    public int isChannel;
    public int orderNum;

    public YoutubeType() {
    }

    public YoutubeType(String uniqueId, String title, int isChannel, int orderNum) {
        this.uniqueId = uniqueId;
        this.title = title;
        this.isChannel = isChannel;
        this.orderNum = orderNum;
    }

    public YoutubeType(int id, String uniqueId, String title, int isChannel, int orderNum) {
        this(uniqueId, title, isChannel, orderNum);
        this.id = id;
    }
}
