/*
 * Gives screens and workers one shared access point to the Room database: feeds, categories,
 * entries, YouTube types and videos. Reads go through database.query and map cursor rows into
 * model objects. Writes use the generated DAOs' adapters and shared statements or SQL built here,
 * and each runs in its own transaction so that Room's invalidation tracker sees it. Per-URL flag
 * updates (read, bookmarked, recent-read) put one placeholder per URL through setFlag and
 * executeIn. The single instance is created on the first getInstance call and kept in a static
 * field from then on.
 */
package app.data.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SimpleSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.health.afyajamii.db.AppDatabase;

import app.feed.db.EntryDaoImpl;
import app.feed.db.FeedDaoImpl;
import app.feed.db.YoutubeTypeDaoImpl;
import app.feed.model.Category;
import app.feed.model.Entry;
import app.feed.model.Feed;
import app.feed.model.YoutubeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * The repository that screens and workers share: reads and writes on every table of the app
 * database. Like Room itself, every call must run off the main thread.
 */
public class ContentDao {

    private static ContentDao instance;

    public final AppDatabase database;

    private ContentDao(AppDatabase database) {
        this.database = database;
    }

    /**
     * Takes the lock only while no instance exists; the database argument matters only for the
     * call that creates the instance.
     */
    public static ContentDao getInstance(AppDatabase database) {
        if (instance == null) {
            synchronized (ContentDao.class) {
                if (instance == null) {
                    instance = new ContentDao(database);
                }
            }
        }
        return instance;
    }

    // ===== feeds and categories =====

    public List<Feed> getFeeds() {
        return queryFeeds("SELECT * FROM feed ORDER BY id");
    }

    public List<Feed> getFeedsByCategory(int categoryId) {
        // Binds the id as an argument instead of splicing it into the SQL text.
        return queryFeeds("SELECT * FROM feed WHERE category_id = ? ORDER BY id", categoryId);
    }

    public Feed getFeedById(int id) {
        List<Feed> feeds = queryFeeds("SELECT * FROM feed WHERE id = ?", id);
        // Returns null when no feed has that id.
        return feeds.isEmpty() ? null : feeds.get(0);
    }

    /**
     * Writes a changed feed back by its id. An update, not a replace, so its entries stay.
     */
    public void updateFeed(Feed feed) {
        FeedDaoImpl feedDao = (FeedDaoImpl) database.feedDao();
        // If the update throws, setTransactionSuccessful is skipped and the endTransaction in
        // finally rolls the write back.
        database.beginTransaction();
        try {
            feedDao.__updateAdapterOfFeed.handle(feed);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public List<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        // Reads only id and title, taking the columns by position in the SELECT order.
        try (Cursor cursor = database.query("SELECT id, title FROM category ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                Category category = new Category();
                category.id = cursor.getInt(0);
                category.title = cursor.getString(1);
                categories.add(category);
            }
        }
        return categories;
    }

    public Category getCategory(int id) {
        // Scans every category and returns null when none has the id.
        for (Category category : getCategories()) {
            if (category.id == id) {
                return category;
            }
        }
        return null;
    }

    public Category getCategoryById(int id) {
        return getCategory(id);
    }

    // ===== entries =====

    public int countEntriesByFeedAndUrl(int feedId, String url) {
        // Returns 0 when no row matches; a null url never matches, because = with NULL is never
        // true in SQL.
        return queryInt("SELECT COUNT(*) FROM entries WHERE feed_id = ? AND url = ?", feedId, url);
    }

    public int countEntriesByFeedTitleDate(int feedId, String title, String date) {
        return queryInt("SELECT COUNT(*) FROM entries WHERE feed_id = ? AND title = ? AND date = ?", feedId, title, date);
    }

    public Entry getEntryByFeedAndUrl(int feedId, String url) {
        try (Cursor cursor = database.query("SELECT * FROM entries WHERE feed_id = ? AND url = ? LIMIT 1", new Object[]{feedId, url})) {
            // LIMIT 1 keeps the first match when several rows share the feed and url; null when
            // there is none.
            return cursor.moveToFirst() ? readEntry(cursor) : null;
        }
    }

    public Entry getEntryByFeedTitleDate(int feedId, String title, String date) {
        try (Cursor cursor = database.query("SELECT * FROM entries WHERE feed_id = ? AND title = ? AND date = ? LIMIT 1", new Object[]{feedId, title, date})) {
            return cursor.moveToFirst() ? readEntry(cursor) : null;
        }
    }

    public List<Long> insertEntries(List<Entry> entries) {
        EntryDaoImpl entryDao = (EntryDaoImpl) database.entryDao();
        database.beginTransaction();
        try {
            // Returns the row ids in the order of the given entries. All are inserted in one
            // transaction, so a failure part way leaves none of them.
            List<Long> ids = entryDao.entryInsertAdapter.insertAndReturnIdsList(entries);
            database.setTransactionSuccessful();
            return ids;
        } finally {
            database.endTransaction();
        }
    }

    public void updateEntries(List<Entry> entries) {
        EntryDaoImpl entryDao = (EntryDaoImpl) database.entryDao();
        database.beginTransaction();
        try {
            // Matches rows by primary key; all the updates commit together or not at all.
            entryDao.entryUpdateAdapter.handleMultiple(entries);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Clears the recent-read flags, so read entries leave the unread view.
     */
    public void resetRecentRead() {
        // Runs the entry DAO's shared statement through run, which acquires and releases it around
        // its own transaction.
        run(((EntryDaoImpl) database.entryDao()).resetRecentReadStatement);
    }

    /**
     * Start-up clean-up: the recent-read flags of the last session are dropped; no row is deleted.
     */
    public void clearEntries() {
        resetRecentRead();
    }

    /**
     * All entry ids, newest first, so that a trim keeps the head of the list.
     */
    public List<Integer> getEntryIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        // Ties on date_millis fall back to ascending id, so the order stays stable between calls.
        try (Cursor cursor = database.query("SELECT id FROM entries ORDER BY date_millis DESC, id", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        }
        return ids;
    }

    public void deleteEntries(List<Integer> ids) {
        // A null or empty list runs nothing.
        executeIn("DELETE FROM entries WHERE id IN (", ids);
    }

    /**
     * The URLs that are read somewhere. Passed to setUnread(0, ...), they carry the read state to
     * every row with the same URL.
     */
    public List<String> getReadUrls() {
        // Leaves out rows with a null url, since they could not be matched by url anyway.
        return queryStrings("SELECT DISTINCT url FROM entries WHERE is_unread = 0 AND url IS NOT NULL");
    }

    /**
     * The URLs that are bookmarked somewhere, to carry the bookmark to every row with that URL.
     */
    public List<String> getBookmarkedUrls() {
        return queryStrings("SELECT DISTINCT url FROM entries WHERE is_bookmarked = 1 AND url IS NOT NULL");
    }

    /**
     * value is the stored flag, 1 or 0. Every row whose url is in the list is set, whichever feed
     * it belongs to.
     */
    public void setUnread(int value, List<String> urls) {
        setFlag("is_unread", value, urls);
    }

    public void setBookmarked(int value, List<String> urls) {
        setFlag("is_bookmarked", value, urls);
    }

    public void setRecentRead(int value, List<String> urls) {
        setFlag("is_recent_read", value, urls);
    }

    public String getEntryUrl(int id) {
        try (Cursor cursor = database.query("SELECT url FROM entries WHERE id = ?", new Object[]{id})) {
            // Returns null when no entry has the id or when its url is null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Runs the given update in a transaction, so observed lists refresh, and returns the number of
     * rows it changed.
     */
    public int rawCount(SupportSQLiteQuery query) {
        database.beginTransaction();
        try {
            // Compiles the query's SQL and binds its arguments onto the statement, so any
            // SupportSQLiteQuery with ? placeholders works. executeUpdateDelete returns the number
            // of rows affected, 0 when nothing changed.
            SupportSQLiteStatement statement = database.compileStatement(query.getSql());
            query.bindTo(statement);
            int count = statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
        }
    }

    public int getUnreadCountByCategory(int categoryId) {
        // Counts distinct urls, so one article carried by two feeds of the category counts once.
        // Rows with a null url are not counted, because COUNT(DISTINCT) skips nulls.
        return queryInt("SELECT COUNT(DISTINCT url) FROM entries WHERE is_unread = 1 AND feed_id IN (SELECT id FROM feed WHERE category_id = ?)", categoryId);
    }

    public int getTotalUnreadCount() {
        // Counts distinct urls the same way, over all feeds.
        return queryInt("SELECT COUNT(DISTINCT url) FROM entries WHERE is_unread = 1");
    }

    // ===== youtube =====

    public List<YoutubeType> getYoutubeTypes() {
        ArrayList<YoutubeType> types = new ArrayList<>();
        // Orders by order_num first, with id breaking ties.
        try (Cursor cursor = database.query("SELECT * FROM youtube_type ORDER BY order_num, id", null)) {
            while (cursor.moveToNext()) {
                types.add(readType(cursor));
            }
        }
        return types;
    }

    public List<YoutubeType> getAllTypes() {
        return getYoutubeTypes();
    }

    /**
     * The ordered types, computed again whenever youtube_type changes.
     */
    public LiveData<List<YoutubeType>> getYoutubeTypesLive() {
        // ComputableLiveData runs compute off the main thread when the LiveData becomes active,
        // and again after each invalidate call.
        return new ComputableLiveData<List<YoutubeType>>() {
            private InvalidationTracker.Observer observer;

            @Override
            protected List<YoutubeType> compute() {
                // Registers the observer once, on the first compute; later computes only re-run
                // the query.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("youtube_type") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Any change to youtube_type marks the data stale, and compute then
                            // reruns the full query.
                            invalidate();
                        }
                    };
                    // The tracker holds the observer weakly, and this field keeps it alive as long
                    // as the LiveData is referenced.
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                return getYoutubeTypes();
            }
        }.getLiveData();
    }

    public YoutubeType getYoutubeType(String uniqueId) {
        // Returns null when no type has that unique id.
        try (Cursor cursor = database.query("SELECT * FROM youtube_type WHERE unique_id = ? LIMIT 1", new Object[]{uniqueId})) {
            return cursor.moveToFirst() ? readType(cursor) : null;
        }
    }

    public YoutubeType getTypeByUniqueId(String uniqueId) {
        return getYoutubeType(uniqueId);
    }

    /**
     * Deletes the type; the foreign key takes its videos with it.
     */
    public void deleteYoutubeType(String uniqueId) {
        run(((YoutubeTypeDaoImpl) database.youtubeTypeDao()).deleteStatement, uniqueId);
    }

    public void updatePosition(int orderNum, int id) {
        // Arguments bind in order: the new order_num first, then the type id.
        execute("UPDATE youtube_type SET order_num = ? WHERE id = ?", orderNum, id);
    }

    public int countVideos(int typeId, String videoId) {
        // A count above 0 means the video is already stored for that type.
        return queryInt("SELECT COUNT(*) FROM youtube_video WHERE type_id = ? AND video_id = ?", typeId, videoId);
    }

    public void deleteVideosByType(int typeId) {
        // Removes the type's videos but keeps the type itself.
        execute("DELETE FROM youtube_video WHERE type_id = ?", typeId);
    }

    public void deleteAllVideos() {
        execute("DELETE FROM youtube_video");
    }

    /**
     * Empties the YouTube search cache.
     */
    public void clearSearchResults() {
        execute("DELETE FROM youtube_search");
    }

    // ===== helpers =====

    private void setFlag(String column, int value, List<String> urls) {
        // For example, setUnread(0, [a, b]) runs "UPDATE entries SET is_unread = ? WHERE url IN
        // (?,?)" with the arguments 0, a, b. The column name is spliced into the SQL, so only the
        // fixed names from the three callers above belong here.
        executeIn("UPDATE entries SET " + column + " = ? WHERE url IN (", urls, value);
    }

    // Completes "... IN (" with one placeholder for each value and runs it, leading args first.
    private void executeIn(String sqlStart, List<?> values, Object... leadingArgs) {
        if (values == null || values.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder(sqlStart);
        // Writes one "?" per value, separated by commas; three values give "?,?,?".
        StringUtil.appendPlaceholders(sql, values.size());
        sql.append(")");
        // Leading arguments come first because their placeholders come before the IN list in the
        // SQL.
        List<Object> args = new ArrayList<>(Arrays.asList(leadingArgs));
        args.addAll(values);
        execute(sql.toString(), args.toArray());
    }

    // One write in its own transaction, so that Room's observers see the change.
    private void execute(String sql, Object... args) {
        // Goes through rawCount for the transaction and drops the row count.
        rawCount(new SimpleSQLiteQuery(sql, args));
    }

    private void run(SharedSQLiteStatement shared, Object... args) {
        // Reuses the shared statement across calls; acquire hands it out, and the release in
        // finally returns it even when the write fails.
        SupportSQLiteStatement statement = shared.acquire();
        database.beginTransaction();
        try {
            // Binds the arguments by position, starting at the first placeholder.
            SimpleSQLiteQuery.bind(statement, args);
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Releases the statement only after the transaction has ended.
            shared.release(statement);
        }
    }

    private int queryInt(String sql, Object... args) {
        try (Cursor cursor = database.query(sql, args)) {
            // Returns 0 when the query gives no row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    private List<String> queryStrings(String sql) {
        ArrayList<String> values = new ArrayList<>();
        try (Cursor cursor = database.query(sql, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    private List<Feed> queryFeeds(String sql, Object... args) {
        ArrayList<Feed> feeds = new ArrayList<>();
        try (Cursor cursor = database.query(sql, args)) {
            while (cursor.moveToNext()) {
                // Finds columns by name, so SELECT * works whatever the table's column order.
                feeds.add(new Feed(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("category_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("title")),
                        cursor.getString(cursor.getColumnIndexOrThrow("feed_url")),
                        cursor.getString(cursor.getColumnIndexOrThrow("site_url"))));
            }
        }
        return feeds;
    }

    private static Entry readEntry(Cursor cursor) {
        Entry entry = new Entry();
        entry.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        entry.feedId = cursor.getInt(cursor.getColumnIndexOrThrow("feed_id"));
        entry.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        entry.author = cursor.getString(cursor.getColumnIndexOrThrow("author"));
        entry.date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        entry.dateMillis = cursor.getLong(cursor.getColumnIndexOrThrow("date_millis"));
        entry.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        entry.thumbUrl = cursor.getString(cursor.getColumnIndexOrThrow("thumb_url"));
        entry.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        entry.excerpt = cursor.getString(cursor.getColumnIndexOrThrow("excerpt"));
        // Flags are stored as integers: 1 when set and 0 when clear.
        entry.isUnread = cursor.getInt(cursor.getColumnIndexOrThrow("is_unread"));
        entry.isRecentRead = cursor.getInt(cursor.getColumnIndexOrThrow("is_recent_read"));
        entry.isBookmarked = cursor.getInt(cursor.getColumnIndexOrThrow("is_bookmarked"));
        return entry;
    }

    private static YoutubeType readType(Cursor cursor) {
        // Passes is_channel on as an int, as stored.
        return new YoutubeType(cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                cursor.getString(cursor.getColumnIndexOrThrow("unique_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("title")),
                cursor.getInt(cursor.getColumnIndexOrThrow("is_channel")),
                cursor.getInt(cursor.getColumnIndexOrThrow("order_num")));
    }
}
