/*
 * Paging factory for youtube_search: it keeps the DAO that made it and that DAO's query, and each
 * create() builds a new VideoDataSource from them.
 */
package app.feed.db;

import android.arch.paging.DataSource;
import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.model.VideoItem;

/**
 * Builds the paged sources over youtube_search for TableDaoImpl.create().
 */
public class VideoQueryFactory extends DataSource.Factory<Integer, VideoItem> {
    public final TableDaoImpl tableDao;
    public final RoomSQLiteQuery query;

    public VideoQueryFactory(TableDaoImpl tableDao, RoomSQLiteQuery query) {
        this.tableDao = tableDao;
        this.query = query;
    }

    @Override
    public DataSource create() {
        // The database comes from the owning TableDaoImpl.
        return new VideoDataSource(this, tableDao.database, query, false, "youtube_search");
    }
}
