package app.feed.db;

import android.database.Cursor;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.paging.LimitOffsetDataSource;

import app.feed.model.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps rows to Entry. Lookup is by bare column name, so a joined query must make id and title
 * resolve to the entry's values, not the feed's.
 */
public class FeedEntryJoinDataSource extends LimitOffsetDataSource<Entry> {
    @Override
    public List<Entry> convertRows(Cursor cursor) {
        // Indices are looked up once. A column absent from the projection throws
        // IllegalArgumentException before the loop.
        int columnIndexOrThrow = cursor.getColumnIndexOrThrow("id");
        int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("feed_id");
        int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("title");
        int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("date");
        int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("date_millis");
        int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("url");
        int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("thumb_url");
        int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("excerpt");
        int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("is_unread");
        int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("is_recent_read");
        int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("is_bookmarked");
        // Presized from getCount(). No rows means an empty list.
        ArrayList<Entry> arrayList = new ArrayList<>(cursor.getCount());
        // Starts at the cursor's current position, so rows it has already passed are left out.
        while (cursor.moveToNext()) {
            Entry entry = new Entry();
            entry.id = cursor.getInt(columnIndexOrThrow);
            entry.feedId = cursor.getInt(columnIndexOrThrow2);
            entry.title = cursor.getString(columnIndexOrThrow3);
            entry.date = cursor.getString(columnIndexOrThrow4);
            entry.dateMillis = cursor.getLong(columnIndexOrThrow5);
            entry.url = cursor.getString(columnIndexOrThrow6);
            entry.thumbUrl = cursor.getString(columnIndexOrThrow7);
            entry.excerpt = cursor.getString(columnIndexOrThrow8);
            // The flags are kept as ints, unconverted.
            entry.isUnread = cursor.getInt(columnIndexOrThrow9);
            entry.isRecentRead = cursor.getInt(columnIndexOrThrow10);
            entry.isBookmarked = cursor.getInt(columnIndexOrThrow11);
            arrayList.add(entry);
        }
        return arrayList;
    }

    public FeedEntryJoinDataSource(FeedEntryJoinDataSourceFactory factory, RoomDatabase db, RoomSQLiteQuery query, boolean inTransaction, String... tables) {
        super(db, query, inTransaction, tables);
    }
}
