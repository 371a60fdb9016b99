package app.feed.db;

import android.database.Cursor;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.paging.LimitOffsetDataSource;

import app.feed.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Each VideoItem is built through its constructor rather than by assigning fields.
 */
public class VideoDataSource extends LimitOffsetDataSource<VideoItem> {
    public VideoDataSource(VideoQueryFactory factory, RoomDatabase db, RoomSQLiteQuery query, boolean inTransaction, String... tables) {
        super(db, query, inTransaction, tables);
    }

    @Override
    public List<VideoItem> convertRows(Cursor cursor) {
        // The key here is video_id, read as a string, unlike the integer id that the entry sources
        // read.
        int columnIndexOrThrow = cursor.getColumnIndexOrThrow("video_id");
        int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("title");
        int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("channel");
        int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("date");
        int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("date_millis");
        int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("duration");
        int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("views");
        int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("thumb_url");
        ArrayList<VideoItem> arrayList = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // Arguments are passed by position in the order of the indices above. duration and
            // views are read as strings, and date_millis as a long.
            arrayList.add(new VideoItem(cursor.getString(columnIndexOrThrow), cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3), cursor.getString(columnIndexOrThrow4), cursor.getLong(columnIndexOrThrow5), cursor.getString(columnIndexOrThrow6), cursor.getString(columnIndexOrThrow7), cursor.getString(columnIndexOrThrow8)));
        }
        return arrayList;
    }
}
