/*
 * Maps paged cursor rows to Entry objects for a Room-backed list. The paging library asks the
 * LimitOffsetDataSource superclass for a range of positions. The superclass runs the stored query
 * with LIMIT and OFFSET and calls convertRows on the result. Keys are row positions, so nothing
 * here tracks ids between pages. Once a watched table changes, this instance is invalid, and a new
 * one must come from the factory.
 */
package app.feed.db;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.database.Cursor;

import app.feed.model.Entry;

import java.util.ArrayList;
import java.util.List;

public class EntryListDataSource extends LimitOffsetDataSource<Entry> {
    @Override
    public List<Entry> convertRows(Cursor cursor) {
        // Each column is resolved by name; a query that leaves out any of these eleven columns
        // fails here with IllegalArgumentException rather than inside the loop.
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
        ArrayList<Entry> entries = new ArrayList<>(cursor.getCount());
        // The loop reads every row the page holds. For a request at position 40 with page size 20,
        // the query runs with LIMIT 20 OFFSET 40, so at most 20 Entry objects come back.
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

    public EntryListDataSource(EntryListDataSourceFactory factory, RoomDatabase db, RoomSQLiteQuery query, boolean inTransaction, String... tables) {
        super(db, query, inTransaction, tables);
    }
}
