/*
 * Data access for the youtube_search table. The constructor prepares an insert adapter that binds
 * a VideoItem's eight fields in column order, and create() hands a query over all rows to a
 * VideoQueryFactory for paging.
 */
package app.feed.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;

import static app.shared.core.data.dao.YoutubeVideoDaoImpl.bindText;

import app.feed.core.data.db.TableDao;
import app.feed.model.VideoItem;

/**
 * The `youtube_search` table: search results in the order they were stored, and their insert.
 */
public class TableDaoImpl implements TableDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<VideoItem> insertionAdapter;

    public TableDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<VideoItem>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes on a unique key overwrite the stored one
                // instead of failing the insert.
                return "INSERT OR REPLACE INTO `youtube_search`(`video_id`,`title`,`channel`,`date`,`date_millis`,`duration`,`views`,`thumb_url`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, VideoItem item) {
                // Parameter indexes follow the column list above; bindText turns null strings into
                // SQL NULL.
                bindText(statement, 1, item.videoId);
                bindText(statement, 2, item.title);
                bindText(statement, 3, item.channel);
                bindText(statement, 4, item.date);
                statement.bindLong(5, item.dateMillis);
                bindText(statement, 6, item.duration);
                bindText(statement, 7, item.views);
                bindText(statement, 8, item.thumbUrl);
            }
        };
    }

    /**
     * A paged source over every stored search result.
     */
    public VideoQueryFactory create() {
        // The query takes no arguments, hence 0; a new one is acquired on every call.
        return new VideoQueryFactory(this, RoomSQLiteQuery.acquire("SELECT * FROM youtube_search ORDER BY rowid", 0));
    }
}
