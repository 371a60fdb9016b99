/*
 * Creates paging data sources of VideoItem2 over the DAO's database. It registers both
 * youtube_video and youtube_type, so a change to either table invalidates the current source.
 */
package app.feed.db;

import android.arch.paging.DataSource;
import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.model.VideoItem2;

public class YoutubeVideoDataSourceFactory extends DataSource.Factory<Integer, VideoItem2> {
	
	public final YoutubeSearchDao_Impl youtubeDao;
	public final RoomSQLiteQuery query;
	
	public YoutubeVideoDataSourceFactory(YoutubeSearchDao_Impl youtubeDao, RoomSQLiteQuery query) {
		this.youtubeDao = youtubeDao;
		this.query = query;
	}
	
	@Override
	public DataSource create(){
		return new YoutubeVideoLoader(this, youtubeDao.database, query, false, "youtube_video", "youtube_type");
	}
}
