/*
 * Maps each page of rows from a limit/offset query into VideoItem2 objects for the paging library.
 * LimitOffsetDataSource adds LIMIT and OFFSET to the query it was given, runs it for each page and
 * passes the cursor to convertRows. It invalidates itself when any table named in the constructor
 * changes.
 */
package app.feed.db;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.database.Cursor;

import app.feed.model.VideoItem2;

import java.util.ArrayList;
import java.util.List;

public class YoutubeVideoLoader extends LimitOffsetDataSource<VideoItem2> {
	public YoutubeVideoLoader(YoutubeVideoDataSourceFactory dataSourceFactory, RoomDatabase db, RoomSQLiteQuery sqLiteQuery, boolean inTransaction, String... tableNames){
		super(db,sqLiteQuery,inTransaction,tableNames);
	}
	
	
	/**
	 * All ten columns below must be in the query result, or getColumnIndexOrThrow throws. Column
	 * indexes are looked up once per page, then each row from the cursor's current position onward
	 * becomes one VideoItem2. The list is presized from getCount, which is the row count of this
	 * page only.
	 */
	@Override
	public List<VideoItem2> convertRows(final Cursor cursor){
		final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
		final int _cursorIndexOfTypeId = cursor.getColumnIndexOrThrow("type_id");
		final int _cursorIndexOfVideoId = cursor.getColumnIndexOrThrow("video_id");
		final int _cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
		final int _cursorIndexOfChannel = cursor.getColumnIndexOrThrow("channel");
		final int _cursorIndexOfDate = cursor.getColumnIndexOrThrow("date");
		final int _cursorIndexOfDateMillis = cursor.getColumnIndexOrThrow("date_millis");
		final int _cursorIndexOfDuration = cursor.getColumnIndexOrThrow("duration");
		final int _cursorIndexOfViews = cursor.getColumnIndexOrThrow("views");
		final int _cursorIndexOfThumbUrl = cursor.getColumnIndexOrThrow("thumb_url");
		final List<VideoItem2> _result = new ArrayList<VideoItem2>(cursor.getCount());
		while(cursor.moveToNext()) {
			final VideoItem2 _item;
			_item = new VideoItem2();
			_item.id = cursor.getInt(_cursorIndexOfId);
			_item.typeId = cursor.getInt(_cursorIndexOfTypeId);
			_item.videoId = cursor.getString(_cursorIndexOfVideoId);
			_item.title = cursor.getString(_cursorIndexOfTitle);
			_item.channel = cursor.getString(_cursorIndexOfChannel);
			_item.date = cursor.getString(_cursorIndexOfDate);
			_item.dateMillis = cursor.getLong(_cursorIndexOfDateMillis);
			_item.duration = cursor.getString(_cursorIndexOfDuration);
			_item.views = cursor.getString(_cursorIndexOfViews);
			_item.thumbUrl = cursor.getString(_cursorIndexOfThumbUrl);
			_result.add(_item);
		}
		return _result;
	}
}
