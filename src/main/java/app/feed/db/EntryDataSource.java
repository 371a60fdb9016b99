/*
 * Turns each page of a Room query into Entry objects for the paging library. Room's
 * LimitOffsetDataSource runs the stored query with LIMIT and OFFSET for the positions asked for,
 * then passes the resulting cursor to convertRows. convertRows copies eleven named columns into a
 * new Entry per row. The tables given to the constructor are watched, so a write to any of them
 * invalidates this source, and the paging library then asks the factory for a new one.
 */
package app.feed.db;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.database.Cursor;

import app.feed.model.Entry;

import java.util.ArrayList;
import java.util.List;

public class EntryDataSource extends LimitOffsetDataSource<Entry> {
    @Override
    public List<Entry> convertRows(Cursor cursor) {
        // Column positions are looked up by name once per page, before the loop. The SELECT may
        // list the columns in any order, but a missing name throws IllegalArgumentException.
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
        // The list is sized to this page's row count, so an empty cursor gives an empty list.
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

    public EntryDataSource(EntryDataSourceFactory factory, RoomDatabase db, RoomSQLiteQuery query, boolean inTransaction, String... tables) {
        super(db, query, inTransaction, tables);
    }
}
