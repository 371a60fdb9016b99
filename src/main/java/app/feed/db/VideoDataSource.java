/*
 * Maps paged rows of a Room query to VideoItem objects. The LimitOffsetDataSource superclass
 * fetches each position range with LIMIT and OFFSET and passes the cursor to convertRows. The
 * tables given to the constructor are watched so the source can be invalidated.
 */
package app.feed.db;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.database.Cursor;

import app.feed.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class VideoDataSource extends LimitOffsetDataSource<VideoItem> {
    public VideoDataSource(VideoQueryFactory factory, RoomDatabase db, RoomSQLiteQuery query, boolean inTransaction, String... tables) {
        super(db, query, inTransaction, tables);
    }

    @Override
    public List<VideoItem> convertRows(Cursor cursor) {
        // Eight columns are found by name once per page. A missing one throws
        // IllegalArgumentException.
        int videoIdIndex = cursor.getColumnIndexOrThrow("video_id");
        int titleIndex = cursor.getColumnIndexOrThrow("title");
        int channelIndex = cursor.getColumnIndexOrThrow("channel");
        int dateIndex = cursor.getColumnIndexOrThrow("date");
        int dateMillisIndex = cursor.getColumnIndexOrThrow("date_millis");
        int durationIndex = cursor.getColumnIndexOrThrow("duration");
        int viewsIndex = cursor.getColumnIndexOrThrow("views");
        int thumbUrlIndex = cursor.getColumnIndexOrThrow("thumb_url");
        ArrayList<VideoItem> videos = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // Values go to VideoItem by position in this exact order, so swapping two arguments
            // silently swaps fields. Only date_millis is read as a long; every other value is read
            // as a string.
            videos.add(new VideoItem(cursor.getString(videoIdIndex), cursor.getString(titleIndex), cursor.getString(channelIndex), cursor.getString(dateIndex), cursor.getLong(dateMillisIndex), cursor.getString(durationIndex), cursor.getString(viewsIndex), cursor.getString(thumbUrlIndex)));
        }
        return videos;
    }
}
