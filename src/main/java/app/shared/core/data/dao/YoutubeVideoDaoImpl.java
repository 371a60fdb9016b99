/*
 * Prepares the insert and update statements for youtube_video. Both adapters bind a VideoItem2
 * through bindVideo, which fills the ten column parameters in table order; the update adds the row
 * id as parameter 11 for its WHERE clause. bindText is shared with TableDaoImpl.
 */
package app.shared.core.data.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import app.feed.model.VideoItem2;

/**
 * Writes to the `youtube_video` table: insert new videos, update stored ones by id.
 */
public class YoutubeVideoDaoImpl {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<VideoItem2> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<VideoItem2> updateAdapter;

    public YoutubeVideoDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<VideoItem2>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0, an item not yet stored, into NULL, while any other id
                // is written as given. OR REPLACE lets a clashing row be overwritten.
                return "INSERT OR REPLACE INTO `youtube_video`(`id`,`type_id`,`video_id`,`title`,`channel`,`date`,`date_millis`,`duration`,`views`,`thumb_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, VideoItem2 item) {
                bindVideo(statement, item);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<VideoItem2>(database) {
            @Override
            public String createQuery() {
                // SET writes the id to the same value the WHERE clause matches, so the id does not
                // change; OR ABORT stops this statement on a constraint error.
                return "UPDATE OR ABORT `youtube_video` SET `id` = ?,`type_id` = ?,`video_id` = ?,`title` = ?,`channel` = ?,`date` = ?,`date_millis` = ?,`duration` = ?,`views` = ?,`thumb_url` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, VideoItem2 item) {
                bindVideo(statement, item);
                // Parameter 11 is the WHERE id, after the ten SET values.
                statement.bindLong(11, item.id);
            }
        };
    }

    // Binds the ten columns in table order to parameters 1 to 10.
    static void bindVideo(SupportSQLiteStatement statement, VideoItem2 item) {
        statement.bindLong(1, item.id);
        statement.bindLong(2, item.typeId);
        bindText(statement, 3, item.videoId);
        bindText(statement, 4, item.title);
        bindText(statement, 5, item.channel);
        bindText(statement, 6, item.date);
        statement.bindLong(7, item.dateMillis);
        bindText(statement, 8, item.duration);
        bindText(statement, 9, item.views);
        bindText(statement, 10, item.thumbUrl);
    }

    /**
     * Null strings become SQL NULL and others are bound as text, so nullable fields can be passed
     * directly.
     */
    public static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
