/*
 * Turns each window of a paged entries query into Entry objects. Room's LimitOffsetDataSource runs
 * the query with LIMIT and OFFSET and hands each window's cursor to convertRows. Its factory
 * registers the entries table, so a write to that table invalidates this source and the pager asks
 * the factory for a fresh one.
 */
package app.feed.db;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.database.Cursor;

import app.feed.model.Entry;

import java.util.ArrayList;
import java.util.List;

public class BookmarkedEntriesSource extends LimitOffsetDataSource<Entry> {
    @Override
    public List<Entry> convertRows(Cursor cursor) {
        // Indexes are looked up by name once per window. getColumnIndexOrThrow throws
        // IllegalArgumentException if the query lacks any of these eleven columns, so the select
        // list must include every one of them.
        final int idIndex = cursor.getColumnIndexOrThrow("id");
        final int feedIdIndex = cursor.getColumnIndexOrThrow("feed_id");
        final int titleIndex = cursor.getColumnIndexOrThrow("title");
        final int dateIndex = cursor.getColumnIndexOrThrow("date");
        final int date_millisIndex = cursor.getColumnIndexOrThrow("date_millis");
        final int urlIndex = cursor.getColumnIndexOrThrow("url");
        final int thumb_urlIndex = cursor.getColumnIndexOrThrow("thumb_url");
        final int excerptIndex = cursor.getColumnIndexOrThrow("excerpt");
        final int is_unreadIndex = cursor.getColumnIndexOrThrow("is_unread");
        final int is_recent_readIndex = cursor.getColumnIndexOrThrow("is_recent_read");
        final int is_bookmarkedIndex = cursor.getColumnIndexOrThrow("is_bookmarked");
        // Presized to the window's row count; an empty cursor yields an empty list.
        final List<Entry> _res = new ArrayList<Entry>(cursor.getCount());
        // The loop reads each row once, in cursor order, and copies every column onto a fresh
        // Entry.
        while (cursor.moveToNext()) {
            final Entry _item;
            _item = new Entry();
            final int _tmpId;
            _tmpId = cursor.getInt(idIndex);
            _item.id = _tmpId;
            final int _tmpFeed_id;
            _tmpFeed_id = cursor.getInt(feedIdIndex);
            _item.feedId = _tmpFeed_id;
            final String _tmpTitle;
            _tmpTitle = cursor.getString(titleIndex);
            _item.title = _tmpTitle;
            final String _tmpDate;
            _tmpDate = cursor.getString(dateIndex);
            _item.date = _tmpDate;
            final long _tmpDate_millis;
            _tmpDate_millis = cursor.getLong(date_millisIndex);
            _item.dateMillis = _tmpDate_millis;
            final String _tmpUrl;
            _tmpUrl = cursor.getString(urlIndex);
            _item.url = _tmpUrl;
            final String _tmpThumb_url;
            _tmpThumb_url = cursor.getString(thumb_urlIndex);
            _item.thumbUrl = _tmpThumb_url;
            final String _tmpExcerpt;
            _tmpExcerpt = cursor.getString(excerptIndex);
            _item.excerpt = _tmpExcerpt;
            final int _tmpIs_unread;
            _tmpIs_unread = cursor.getInt(is_unreadIndex);
            // The three flags are copied as the raw integers stored in the row and are not turned
            // into booleans.
            _item.isUnread = _tmpIs_unread;
            final int _tmpIs_recent_read;
            _tmpIs_recent_read = cursor.getInt(is_recent_readIndex);
            _item.isRecentRead = _tmpIs_recent_read;
            final int _tmpIs_bookmarked;
            _tmpIs_bookmarked = cursor.getInt(is_bookmarkedIndex);
            _item.isBookmarked = _tmpIs_bookmarked;
            _res.add(_item);
        }
        return _res;
    }

    public BookmarkedEntriesSource(final BookmarkedEntriesSourceFactory sourceFactory,final RoomDatabase db,final RoomSQLiteQuery query,final boolean inTransaction,final String... tableNames) {
        // Forwards the database, query, inTransaction flag and watched table names to
        // LimitOffsetDataSource, which uses the table names to decide when to invalidate.
        super(db,query,inTransaction,tableNames);
    }
}
