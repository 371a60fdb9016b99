/*
 * Plain holder of one subscribed feed; categoryId links it to a Category, and RelatedPostsFragment
 * reads it to find an entry's category.
 */
package app.feed.model;

/**
 * One row of the `feed` table.
 */
public class Feed {

    public int id;
    public int categoryId;
    public String title;
    public String feedUrl;
    public String siteUrl;

    public Feed() {
    }

    public Feed(int id, int categoryId, String title, String feedUrl, String siteUrl) {
        this.id = id;
        this.categoryId = categoryId;
        this.title = title;
        this.feedUrl = feedUrl;
        this.siteUrl = siteUrl;
    }
}
