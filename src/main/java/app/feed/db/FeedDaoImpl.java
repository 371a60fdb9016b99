/*
 * Builds two reusable statements that write Feed objects into the feed table. One is an insert
 * that replaces on conflict, and the other is an update matched by id. Each adapter gives its SQL
 * through createQuery, then copies a Feed's five fields into the numbered parameters in bind.
 * Room's adapter base classes compile that SQL and reuse the statement between calls. Both
 * adapters share the RoomDatabase passed to the constructor.
 */
package app.feed.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import app.feed.model.Feed;

public class FeedDaoImpl implements FeedDao, FeedDao2 {
    public final RoomDatabase db;
    public final EntityInsertionAdapter insertionAdapter;
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfFeed;

    public FeedDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter(db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a Feed whose id is still 0 is
                // inserted without a fixed id. An id of 5 stays 5, and under OR REPLACE it
                // overwrites any row already holding id 5.
                return "INSERT OR REPLACE INTO `feed`(`id`,`category_id`,`title`,`feed_url`,`site_url`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                Feed feed = (Feed) item;
                long id = feed.id;
                statement.bindLong(1, id);
                long categoryId = feed.categoryId;
                statement.bindLong(2, categoryId);
                String title = feed.title;
                // Null strings go through bindNull, because bindString does not accept null.
                if (title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, title);
                }
                String feedUrl = feed.feedUrl;
                if (feedUrl == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, feedUrl);
                }
                String siteUrl = feed.siteUrl;
                if (siteUrl == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, siteUrl);
                }
            }
        };
        this.__updateAdapterOfFeed = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                // With OR IGNORE, a row whose update would break a constraint is skipped without
                // an error instead of failing the call.
                return "UPDATE OR IGNORE `feed` SET `id` = ?,`category_id` = ?,`title` = ?,`feed_url` = ?,`site_url` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                Feed feed = (Feed) item;
                long id = feed.id;
                statement.bindLong(1, id);
                long categoryId = feed.categoryId;
                statement.bindLong(2, categoryId);
                String title = feed.title;
                if (title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, title);
                }
                String feedUrl = feed.feedUrl;
                if (feedUrl == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, feedUrl);
                }
                String siteUrl = feed.siteUrl;
                if (siteUrl == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, siteUrl);
                }
                // WHERE `id` = ?
                long whereId = feed.id;
                // Both the WHERE id and the SET id come from feed.id, so the stored id never
                // changes. A Feed whose id matches no row updates nothing.
                statement.bindLong(6, whereId);
            }
        };
    }
}
