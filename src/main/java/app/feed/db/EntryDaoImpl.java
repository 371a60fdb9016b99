/*
 * Reads and writes rows of the entries table through Room's SQLite statement API, mapping each row
 * to and from an Entry. The constructor builds three reusable statements on the shared
 * RoomDatabase: insert-or-replace, update by id, and a bulk clear of the recent-read flag. Each
 * query method acquires a RoomSQLiteQuery, binds its arguments in placeholder order, runs it on
 * that database and releases it in a finally block. Most list queries return only ids, collapse
 * rows sharing a url with GROUP BY url, and sort by date_millis with id breaking ties, in
 * newest-first and oldest-first pairs. The unread queries also count rows flagged is_recent_read,
 * so their results change once the reset statement runs.
 */
package app.feed.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import app.feed.model.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both ArticleDao and EntryDao with one set of methods. EntryDataSourceFactory2 reads
 * the public database field to build paging sources on the same database.
 */
public class EntryDaoImpl implements ArticleDao, EntryDao {

    /**
     * Every query and every prepared statement here runs against this one database. Its query
     * method returns a Cursor that the caller must close.
     */
    public final RoomDatabase database;

    /**
     * Prepared from the INSERT OR REPLACE text below and rebound for each Entry passed to it.
     */
    public final EntityInsertionAdapter entryInsertAdapter;

    /**
     * Updates one Entry matched by its id; the fourteenth parameter fills the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter entryUpdateAdapter;

    /**
     * Clears the recent-read flag on all flagged rows in one statement. SharedSQLiteStatement lets
     * repeated calls reuse the compiled statement instead of preparing it again.
     */
    public final SharedSQLiteStatement resetRecentReadStatement;

    public EntryDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.entryInsertAdapter = new EntityInsertionAdapter(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an Entry whose id is still 0 is
                // inserted without an explicit id. OR REPLACE means a row that clashes on a unique
                // or primary key is deleted and the new row is written in its place. The thirteen
                // columns must stay in the same order as the bind indexes below.
                return "INSERT OR REPLACE INTO `entries`(`id`,`feed_id`,`title`,`author`,`date`,`date_millis`,`url`,`thumb_url`,`content`,`excerpt`,`is_unread`,`is_recent_read`,`is_bookmarked`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                final Entry entry = (Entry) o;
                // Index 1 fills the nullif placeholder, so id 0 here ends up as NULL and id 42
                // stays 42.
                statement.bindLong(1, entry.id);
                statement.bindLong(2, entry.feedId);
                // Each nullable String column gets bindNull when its field is null, because the
                // string binder does not take null. The same pattern repeats for author, date,
                // url, thumb_url, content and excerpt.
                if (entry.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entry.title);
                }
                if (entry.author == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entry.author);
                }
                if (entry.date == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entry.date);
                }
                // date_millis is a primitive long and the sort key of every list query below, so
                // it is bound as-is with no null case.
                statement.bindLong(6, entry.dateMillis);
                if (entry.url == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entry.url);
                }
                if (entry.thumbUrl == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entry.thumbUrl);
                }
                if (entry.content == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entry.content);
                }
                if (entry.excerpt == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entry.excerpt);
                }
                // The three flags are ints bound as longs. The queries below test them against 1,
                // so any other value counts as unset.
                statement.bindLong(11, entry.isUnread);
                statement.bindLong(12, entry.isRecentRead);
                statement.bindLong(13, entry.isBookmarked);
            }
        };
        this.entryUpdateAdapter = new EntityDeletionOrUpdateAdapter(__db) {
            @Override
            public String createQuery() {
                // OR ABORT stops this statement and undoes its changes on a constraint violation.
                // id is both set and matched, and both bind entry.id, so the row keeps its id and
                // only the other columns change.
                return "UPDATE OR ABORT `entries` SET `id` = ?,`feed_id` = ?,`title` = ?,`author` = ?,`date` = ?,`date_millis` = ?,`url` = ?,`thumb_url` = ?,`content` = ?,`excerpt` = ?,`is_unread` = ?,`is_recent_read` = ?,`is_bookmarked` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object o) {
                final Entry entry = (Entry) o;
                // Parameters 1 to 13 fill the SET list in column order, bound exactly as in the
                // insert adapter.
                statement.bindLong(1, entry.id);
                statement.bindLong(2, entry.feedId);
                if (entry.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entry.title);
                }
                if (entry.author == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entry.author);
                }
                if (entry.date == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entry.date);
                }
                statement.bindLong(6, entry.dateMillis);
                if (entry.url == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entry.url);
                }
                if (entry.thumbUrl == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entry.thumbUrl);
                }
                if (entry.content == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entry.content);
                }
                if (entry.excerpt == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entry.excerpt);
                }
                statement.bindLong(11, entry.isUnread);
                statement.bindLong(12, entry.isRecentRead);
                statement.bindLong(13, entry.isBookmarked);
                // WHERE `id` = ?
                statement.bindLong(14, entry.id);
            }
        };
        this.resetRecentReadStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Touches only rows where the flag is 1, so rows already at 0 are not rewritten.
                // Afterwards those entries no longer satisfy the is_recent_read = 1 branch of the
                // unread queries.
                String _query = "UPDATE entries SET is_recent_read = 0 WHERE is_recent_read = 1";
                return _query;
            }
        };
    }

    @Override
    public int getEntryIdByUrl(final String url) {
        final String _sql = "SELECT id FROM entries WHERE url = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null url is bound as NULL, and url = NULL is never true in SQL, so a null argument
        // always yields 0.
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _result;
            // moveToFirst returns false on an empty result, which is where the 0 default comes
            // from.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // Both run in finally, so the cursor is closed and the statement released even
            // if reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int[] getBookmarkedIds() {
        // GROUP BY url keeps one row per distinct url, so an article stored under several feeds is
        // listed once. SQLite takes the bare id column from one of the grouped rows, with no
        // defined choice. Rows are sorted newest first by date_millis, and rows with equal
        // date_millis by ascending id.
        final String _sql = "SELECT id FROM entries WHERE is_bookmarked = 1 GROUP BY url ORDER BY date_millis DESC, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            // The array is sized from the row count up front, and the cursor starts before the
            // first row. moveToNext therefore visits each row once and fills every slot. An empty
            // result gives an empty array, not null.
            final int[] _result = new int[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                _result[_index] = _cursor.getInt(0);
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int[] getBookmarkedIdsOldestFirst() {
        // Both sort keys are flipped relative to getBookmarkedIds: oldest date_millis first, and
        // on ties the higher id first. For rows (id 3, 100), (id 5, 100) and (id 4, 200), the
        // newest-first method gives 4, 3, 5 and this one gives 5, 3, 4.
        final String _sql = "SELECT id FROM entries WHERE is_bookmarked = 1 GROUP BY url ORDER BY date_millis, id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int[] _result = new int[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                _result[_index] = _cursor.getInt(0);
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int[] getEntryIdsInCategory(final int id) {
        // The subquery selects the ids of feeds in the given category, so only entries whose
        // feed_id belongs to one of them are returned. A category with no feeds gives an empty
        // array.
        final String _sql = "SELECT id FROM entries WHERE feed_id IN (SELECT id FROM feed WHERE category_id = ?) GROUP BY url ORDER BY date_millis DESC, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int[] _result = new int[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                _result[_index] = _cursor.getInt(0);
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int[] getEntryIdsInCategoryOldestFirst(final int id) {
        // Same category filter as getEntryIdsInCategory, with the oldest-first ordering.
        final String _sql = "SELECT id FROM entries WHERE feed_id IN (SELECT id FROM feed WHERE category_id = ?) GROUP BY url ORDER BY date_millis, id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int[] _result = new int[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                _result[_index] = _cursor.getInt(0);
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int[] getAllEntryIds() {
        // Lists every entry once per distinct url, with no filter. Rows with a NULL url all fall
        // into a single group.
        final String _sql = "SELECT id FROM entries GROUP BY url ORDER BY date_millis DESC, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int[] _result = new int[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                _result[_index] = _cursor.getInt(0);
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int[] getAllEntryIdsOldestFirst() {
        // Same rows as getAllEntryIds, with both sort keys reversed.
        final String _sql = "SELECT id FROM entries GROUP BY url ORDER BY date_millis, id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int[] _result = new int[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                _result[_index] = _cursor.getInt(0);
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int[] searchBookmarkedIds(final String keyword) {
        // '%' || ? || '%' builds a substring pattern from the keyword, and a row matches if either
        // title or content contains it. SQLite's LIKE ignores ASCII case by default, and a % or _
        // inside the keyword acts as a wildcard. The parentheses keep the OR from binding to the
        // bookmark test, and the keyword is bound twice because the text has two placeholders.
        final String _sql = "SELECT id FROM entries WHERE (title LIKE '%' || ? || '%' OR content LIKE '%' || ? || '%') AND (is_bookmarked = 1) GROUP BY url ORDER BY date_millis DESC, id ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // A null keyword makes the concatenated pattern NULL, so LIKE yields NULL for every row
        // and nothing is returned.
        if (keyword == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, keyword);
        }
        if (keyword == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, keyword);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int[] _result = new int[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                _result[_index] = _cursor.getInt(0);
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int[] searchEntryIds(final String keyword) {
        // Same substring match as searchBookmarkedIds, run over all entries without the bookmark
        // condition.
        final String _sql = "SELECT id FROM entries WHERE title LIKE '%' || ? || '%' OR content LIKE '%' || ? || '%' GROUP BY url ORDER BY date_millis DESC, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (keyword == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, keyword);
        }
        if (keyword == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, keyword);
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int[] _result = new int[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                _result[_index] = _cursor.getInt(0);
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int[] getUnreadIdsInCategory(final int id) {
        // An entry counts as unread when is_unread = 1 or is_recent_read = 1. An entry whose
        // is_unread is 0 but whose recent-read flag is still 1 stays in this list until
        // resetRecentReadStatement clears the flag.
        final String _sql = "SELECT id FROM entries WHERE (is_unread = 1 OR is_recent_read = 1) AND feed_id IN (SELECT id FROM feed WHERE category_id = ?) GROUP BY url ORDER BY date_millis DESC, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int[] _result = new int[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                _result[_index] = _cursor.getInt(0);
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int[] getUnreadIdsInCategoryOldestFirst(final int id) {
        // Same filter as getUnreadIdsInCategory, with the oldest-first ordering.
        final String _sql = "SELECT id FROM entries WHERE (is_unread = 1 OR is_recent_read = 1) AND feed_id IN (SELECT id FROM feed WHERE category_id = ?) GROUP BY url ORDER BY date_millis, id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, id);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int[] _result = new int[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                _result[_index] = _cursor.getInt(0);
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int[] getUnreadIds() {
        // The unread filter of getUnreadIdsInCategory, applied across all feeds.
        final String _sql = "SELECT id FROM entries WHERE is_unread = 1 OR is_recent_read = 1 GROUP BY url ORDER BY date_millis DESC, id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int[] _result = new int[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                _result[_index] = _cursor.getInt(0);
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int[] getUnreadIdsOldestFirst() {
        // The unread filter across all feeds, with the oldest-first ordering.
        final String _sql = "SELECT id FROM entries WHERE is_unread = 1 OR is_recent_read = 1 GROUP BY url ORDER BY date_millis, id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int[] _result = new int[_cursor.getCount()];
            int _index = 0;
            while(_cursor.moveToNext()) {
                _result[_index] = _cursor.getInt(0);
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Loads full Entry rows for the given ids, building the IN list at run time because its length
     * varies. The result follows date_millis and id, not the order of ids, and ids whose rows
     * share a url collapse into one Entry.
     */
    @Override
    public List<Entry> getEntriesByIds(final List<Long> ids) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SELECT * FROM entries WHERE id IN (");
        // ids must not be null, since size() is called on it.
        final int _inputSize = ids.size();
        // one "?" placeholder per id
        StringUtil.appendPlaceholders(stringBuilder, _inputSize);
        stringBuilder.append(") GROUP BY url ORDER BY date_millis DESC, id");
        final String _sql = stringBuilder.toString();
        // There is one bound argument per id and no others. A list of three ids gives (?,?,?),
        // bound at indexes 1 to 3.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (final Long _item : ids) {
            // A null element is bound as NULL, which id IN never matches, so it adds no row.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = this.database.query(_statement);
        try {
            // Columns are looked up by name once, before the loop. getColumnIndexOrThrow throws if
            // the result lacks any of them.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfFeedId = _cursor.getColumnIndexOrThrow("feed_id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfDateMillis = _cursor.getColumnIndexOrThrow("date_millis");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfExcerpt = _cursor.getColumnIndexOrThrow("excerpt");
            final int _cursorIndexOfIsUnread = _cursor.getColumnIndexOrThrow("is_unread");
            final int _cursorIndexOfIsRecentRead = _cursor.getColumnIndexOrThrow("is_recent_read");
            final int _cursorIndexOfIsBookmarked = _cursor.getColumnIndexOrThrow("is_bookmarked");
            // Each row becomes a new Entry with all thirteen columns copied, so these objects
            // carry full content, unlike the lighter rows from getEntriesInCategoryExcludingUrl
            // and EntryLoader.
            final List<Entry> _result = new ArrayList<Entry>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Entry _item_1;
                _item_1 = new Entry();
                _item_1.id = _cursor.getInt(_cursorIndexOfId);
                _item_1.feedId = _cursor.getInt(_cursorIndexOfFeedId);
                _item_1.title = _cursor.getString(_cursorIndexOfTitle);
                _item_1.author = _cursor.getString(_cursorIndexOfAuthor);
                _item_1.date = _cursor.getString(_cursorIndexOfDate);
                _item_1.dateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
                _item_1.url = _cursor.getString(_cursorIndexOfUrl);
                _item_1.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
                _item_1.content = _cursor.getString(_cursorIndexOfContent);
                _item_1.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
                _item_1.isUnread = _cursor.getInt(_cursorIndexOfIsUnread);
                _item_1.isRecentRead = _cursor.getInt(_cursorIndexOfIsRecentRead);
                _item_1.isBookmarked = _cursor.getInt(_cursorIndexOfIsBookmarked);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to limit entries from the given category, newest first, leaving out rows whose
     * url equals excludedUrl. Only ten columns are selected, so author, content and excerpt are
     * never assigned on the returned objects.
     */
    @Override
    public List<Entry> getEntriesInCategoryExcludingUrl(final int categoryId, final String excludedUrl,
                                                                final int limit) {
        final String _sql = "SELECT id, feed_id, title, date, date_millis, url, thumb_url, is_unread, is_recent_read, is_bookmarked FROM entries WHERE feed_id IN (SELECT id FROM feed WHERE category_id = ?) AND url NOT IN (?) GROUP BY url ORDER BY date_millis DESC, id LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        _statement.bindLong(1, categoryId);
        // With a single value, url NOT IN (?) works like url <> ?. A null excludedUrl makes the
        // test NULL for every row, so the result is empty. Rows whose own url is NULL never pass
        // either.
        if (excludedUrl == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, excludedUrl);
        }
        // limit fills the LIMIT placeholder. SQLite treats a negative limit as no limit, so -1
        // returns every match.
        _statement.bindLong(3, limit);
        final Cursor _cursor = this.database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfFeedId = _cursor.getColumnIndexOrThrow("feed_id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            final int _cursorIndexOfDateMillis = _cursor.getColumnIndexOrThrow("date_millis");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
            final int _cursorIndexOfIsUnread = _cursor.getColumnIndexOrThrow("is_unread");
            final int _cursorIndexOfIsRecentRead = _cursor.getColumnIndexOrThrow("is_recent_read");
            final int _cursorIndexOfIsBookmarked = _cursor.getColumnIndexOrThrow("is_bookmarked");
            final List<Entry> _result = new ArrayList<Entry>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Entry _item;
                _item = new Entry();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.feedId = _cursor.getInt(_cursorIndexOfFeedId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.date = _cursor.getString(_cursorIndexOfDate);
                _item.dateMillis = _cursor.getLong(_cursorIndexOfDateMillis);
                _item.url = _cursor.getString(_cursorIndexOfUrl);
                _item.thumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
                _item.isUnread = _cursor.getInt(_cursorIndexOfIsUnread);
                _item.isRecentRead = _cursor.getInt(_cursorIndexOfIsRecentRead);
                _item.isBookmarked = _cursor.getInt(_cursorIndexOfIsBookmarked);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
