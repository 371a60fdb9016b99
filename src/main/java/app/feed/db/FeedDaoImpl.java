package app.feed.db;

import app.feed.model.Feed;

public class FeedDaoImpl implements FeedDao, FeedDao2 {
    public final b.a.d.b.e_2 db;
    public final b.a.d.b.c_2 insertionAdapter;
    public final b.a.d.b.b_2 __updateAdapterOfFeed;

    public FeedDaoImpl(b.a.d.b.e_2 db) {
        this.db = db;
        // Insert positions 1–5 follow the column order in the SQL text, so the two must change
        // together.
        this.insertionAdapter = new b.a.d.b.c_2(db) {
            @Override
            public String b() {
                // nullif(?, 0) turns an id of 0 into NULL, which gives an INTEGER PRIMARY KEY a
                // new rowid. OR REPLACE deletes a conflicting row before inserting.
                return "INSERT OR REPLACE INTO `feed`(`id`,`category_id`,`title`,`feed_url`,`site_url`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void d(b.a.d.a.f.e_2 statement, Object item) {
                Feed feed = (Feed) item;
                long id = feed.id;
                statement.b.bindLong(1, id);
                long categoryId = feed.categoryId;
                statement.b.bindLong(2, categoryId);
                String title = feed.title;
                // A null string is bound as NULL rather than skipped, so every parameter position
                // is always set.
                if (title == null) {
                    statement.b.bindNull(3);
                } else {
                    statement.b.bindString(3, title);
                }
                String feedUrl = feed.feedUrl;
                if (feedUrl == null) {
                    statement.b.bindNull(4);
                } else {
                    statement.b.bindString(4, feedUrl);
                }
                String siteUrl = feed.siteUrl;
                if (siteUrl == null) {
                    statement.b.bindNull(5);
                } else {
                    statement.b.bindString(5, siteUrl);
                }
            }
        };
        this.__updateAdapterOfFeed = new b.a.d.b.b_2(db) {
            @Override
            public String b() {
                // OR IGNORE skips a row whose update would break a constraint and raises no error.
                return "UPDATE OR IGNORE `feed` SET `id` = ?,`category_id` = ?,`title` = ?,`feed_url` = ?,`site_url` = ? WHERE `id` = ?";
            }

            @Override
            public void d(b.a.d.a.f.e_2 statement, Object item) {
                Feed feed = (Feed) item;
                long id = feed.id;
                statement.b.bindLong(1, id);
                long categoryId = feed.categoryId;
                statement.b.bindLong(2, categoryId);
                String title = feed.title;
                if (title == null) {
                    statement.b.bindNull(3);
                } else {
                    statement.b.bindString(3, title);
                }
                String feedUrl = feed.feedUrl;
                if (feedUrl == null) {
                    statement.b.bindNull(4);
                } else {
                    statement.b.bindString(4, feedUrl);
                }
                String siteUrl = feed.siteUrl;
                if (siteUrl == null) {
                    statement.b.bindNull(5);
                } else {
                    statement.b.bindString(5, siteUrl);
                }
                // WHERE `id` = ?
                long whereId = feed.id;
                // Parameter six repeats feed.id. The row is found by its own id, and the SET
                // writes that same id back.
                statement.b.bindLong(6, whereId);
            }
        };
    }
}
