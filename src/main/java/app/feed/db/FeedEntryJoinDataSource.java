/*
 * Produces Entry pages for the paging library from a Room query through LimitOffsetDataSource. For
 * each requested range, the superclass runs the stored query with LIMIT and OFFSET. It hands the
 * cursor to convertRows, which copies eleven columns found by name into a new Entry per row. The
 * factory passes both the entries and feed tables for invalidation, so a write to either marks
 * this source invalid and makes the library build another.
 */
package app.feed.db;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.database.Cursor;

import app.feed.model.Entry;

import java.util.ArrayList;
import java.util.List;

public class FeedEntryJoinDataSource extends LimitOffsetDataSource<Entry> {
    @Override
    public List<Entry> convertRows(Cursor cursor) {
        // The indexes are resolved once, before the row loop. If any of these eleven names is
        // missing from the query's result, IllegalArgumentException is thrown.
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
        // For a range at position 0 with size 30, the query runs with LIMIT 30 OFFSET 0, and up to
        // 30 entries come back in cursor order.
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

    public FeedEntryJoinDataSource(FeedEntryJoinDataSourceFactory factory, RoomDatabase db, RoomSQLiteQuery query, boolean inTransaction, String... tables) {
        super(db, query, inTransaction, tables);
    }
}
