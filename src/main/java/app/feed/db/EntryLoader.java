/*
 * Turns each page of rows from a Room limit/offset query into Entry objects for the paging
 * library. LimitOffsetDataSource adds LIMIT and OFFSET to the given query for each page and hands
 * the page's cursor to convertRows. The table names passed in let it invalidate this source when
 * those tables change, after which the factory creates a new one.
 */
package app.feed.db;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.database.Cursor;

import app.feed.model.Entry;

import java.util.ArrayList;
import java.util.List;

public class EntryLoader extends LimitOffsetDataSource<Entry> {
	public EntryLoader(EntryDataSourceFactory2 dataSourceFactory, RoomDatabase db, RoomSQLiteQuery sqLiteQuery, boolean inTransaction, String... tableNames){
		super(db,sqLiteQuery,inTransaction,tableNames);
	}
	
	
	/**
	 * The query must return all eleven columns read below, or getColumnIndexOrThrow throws. author
	 * and content are never read, so they stay unassigned even if selected. The cursor is read
	 * from its current position with moveToNext and is not closed here, because
	 * LimitOffsetDataSource closes it after this method returns.
	 */
	@Override
	public List<Entry> convertRows(final Cursor cursor){
		final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
		final int _cursorIndexOfFeedId = cursor.getColumnIndexOrThrow("feed_id");
		final int _cursorIndexOfTitle = cursor.getColumnIndexOrThrow("title");
		final int _cursorIndexOfDate = cursor.getColumnIndexOrThrow("date");
		final int _cursorIndexOfDateMillis = cursor.getColumnIndexOrThrow("date_millis");
		final int _cursorIndexOfUrl = cursor.getColumnIndexOrThrow("url");
		final int _cursorIndexOfThumbUrl = cursor.getColumnIndexOrThrow("thumb_url");
		final int _cursorIndexOfExcerpt = cursor.getColumnIndexOrThrow("excerpt");
		final int _cursorIndexOfIsUnread = cursor.getColumnIndexOrThrow("is_unread");
		final int _cursorIndexOfIsRecentRead = cursor.getColumnIndexOrThrow("is_recent_read");
		final int _cursorIndexOfIsBookmarked = cursor.getColumnIndexOrThrow("is_bookmarked");
		final List<Entry> _result = new ArrayList<Entry>(cursor.getCount());
		while(cursor.moveToNext()) {
			final Entry _item;
			_item = new Entry();
			_item.id = cursor.getInt(_cursorIndexOfId);
			_item.feedId = cursor.getInt(_cursorIndexOfFeedId);
			_item.title = cursor.getString(_cursorIndexOfTitle);
			_item.date = cursor.getString(_cursorIndexOfDate);
			_item.dateMillis = cursor.getLong(_cursorIndexOfDateMillis);
			_item.url = cursor.getString(_cursorIndexOfUrl);
			_item.thumbUrl = cursor.getString(_cursorIndexOfThumbUrl);
			_item.excerpt = cursor.getString(_cursorIndexOfExcerpt);
			_item.isUnread = cursor.getInt(_cursorIndexOfIsUnread);
			_item.isRecentRead = cursor.getInt(_cursorIndexOfIsRecentRead);
			_item.isBookmarked = cursor.getInt(_cursorIndexOfIsBookmarked);
			_result.add(_item);
		}
		return _result;
	}
}
