/*
 * Reads pages of Entry rows for the paging library, one LimitOffsetDataSource page at a time. The
 * superclass counts the query's rows, fetches the asked-for slice with LIMIT and OFFSET, and hands
 * each cursor to convertRows. convertRows builds one Entry per row from eleven columns found by
 * name. The constructor passes its database, query, transaction flag and watched tables straight
 * to the superclass. A change to a watched table makes the superclass invalidate this source.
 */
package app.feed.db;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.database.Cursor;

import app.feed.model.Entry;

import java.util.ArrayList;
import java.util.List;

public class EntryPageDataSource extends LimitOffsetDataSource<Entry> {
    @Override
    public List<Entry> convertRows(Cursor cursor) {
        // The indexes are found before reading any row, so they are looked up only once per page.
        // A missing column throws IllegalArgumentException.
        int idIndex = cursor.getColumnIndexOrThrow("id");
        int feedIdIndex = cursor.getColumnIndexOrThrow("feed_id");
        int titleIndex = cursor.getColumnIndexOrThrow("title");
        int dateIndex = cursor.getColumnIndexOrThrow("date");
        int dateMillisIndex = cursor.getColumnIndexOrThrow("date_millis");
        int urlIndex = cursor.getColumnIndexOrThrow("url");
        int thumbUrlIndex = cursor.getColumnIndexOrThrow("thumb_url");
        int excerptIndex = cursor.getColumnIndexOrThrow("excerpt");
        int isUnreadIndex = cursor.getColumnIndexOrThrow("is_unread");
        int isRecentReadIndex = cursor.getColumnIndexOrThrow("is_recent_read");
        int isBookmarkedIndex = cursor.getColumnIndexOrThrow("is_bookmarked");
        // The capacity equals the page's row count. With zero rows the loop never runs and an
        // empty list is returned.
        ArrayList<Entry> entries = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            Entry entry = new Entry();
            entry.id = cursor.getInt(idIndex);
            entry.feedId = cursor.getInt(feedIdIndex);
            entry.title = cursor.getString(titleIndex);
            entry.date = cursor.getString(dateIndex);
            entry.dateMillis = cursor.getLong(dateMillisIndex);
            entry.url = cursor.getString(urlIndex);
            entry.thumbUrl = cursor.getString(thumbUrlIndex);
            entry.excerpt = cursor.getString(excerptIndex);
            entry.isUnread = cursor.getInt(isUnreadIndex);
            entry.isRecentRead = cursor.getInt(isRecentReadIndex);
            entry.isBookmarked = cursor.getInt(isBookmarkedIndex);
            entries.add(entry);
        }
        return entries;
    }

    public EntryPageDataSource(EntryPageDataSourceFactory factory, RoomDatabase db, RoomSQLiteQuery query, boolean inTransaction, String... tables) {
        super(db, query, inTransaction, tables);
    }
}
