/*
 * Plain data holder for one article. The parsers fill it field by field through the no-argument
 * constructor, and the full constructor sets every field except dateMillis.
 */
package app.feed.model;

/**
 * One row of the `entries` table. category is not stored; parsers fill it from the feed item.
 */
public class Entry {

    public int id;
    public int feedId;
    public String title;
    public String author;
    public String date;
    public long dateMillis;
    public String url;
    public String thumbUrl;
    public String content;
    public String excerpt;
    /**
     * The three flags hold 1 for yes and 0 for no; the parsers mark new entries unread.
     */
    public int isUnread;
    public int isRecentRead;
    public int isBookmarked;
    public String category;

    public Entry() {
    }

    /**
     * Argument order differs from the field order: content comes before date, and isBookmarked
     * before isRecentRead.
     */
    public Entry(int id, int feedId, String title, String author, String content, String date, String url,
                 String thumbUrl, String category, String excerpt, int isUnread, int isBookmarked, int isRecentRead) {
        this.id = id;
        this.feedId = feedId;
        this.title = title;
        this.author = author;
        this.content = content;
        this.date = date;
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.category = category;
        this.excerpt = excerpt;
        this.isUnread = isUnread;
        this.isBookmarked = isBookmarked;
        this.isRecentRead = isRecentRead;
    }
}
