package app.shared.core.data.dao;

import app.feed.model.VideoItem2;

/**
 * Writes to the `youtube_video` table: insert new videos, update stored ones by id.
 */
public class YoutubeVideoDaoImpl {
    public final b.a.d.b.e_2 database;
    public final b.a.d.b.c_2<VideoItem2> insertionAdapter;
    public final b.a.d.b.b_2<VideoItem2> updateAdapter;

    public YoutubeVideoDaoImpl(b.a.d.b.e_2 database) {
        this.database = database;
        this.insertionAdapter = new b.a.d.b.c_2<VideoItem2>(database) {
            @Override
            public String b() {
                return "INSERT OR REPLACE INTO `youtube_video`(`id`,`type_id`,`video_id`,`title`,`channel`,`date`,`date_millis`,`duration`,`views`,`thumb_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void d(b.a.d.a.f.e_2 statement, VideoItem2 item) {
                bindVideo(statement, item);
            }
        };
        this.updateAdapter = new b.a.d.b.b_2<VideoItem2>(database) {
            @Override
            public String b() {
                return "UPDATE OR ABORT `youtube_video` SET `id` = ?,`type_id` = ?,`video_id` = ?,`title` = ?,`channel` = ?,`date` = ?,`date_millis` = ?,`duration` = ?,`views` = ?,`thumb_url` = ? WHERE `id` = ?";
            }

            @Override
            public void d(b.a.d.a.f.e_2 statement, VideoItem2 item) {
                bindVideo(statement, item);
                statement.b.bindLong(11, item.id);
            }
        };
    }

    // Binds the ten columns in table order to parameters 1 to 10.
    static void bindVideo(b.a.d.a.f.e_2 statement, VideoItem2 item) {
        statement.b.bindLong(1, item.id);
        statement.b.bindLong(2, item.typeId);
        bindText(statement, 3, item.videoId);
        bindText(statement, 4, item.title);
        bindText(statement, 5, item.channel);
        bindText(statement, 6, item.date);
        statement.b.bindLong(7, item.dateMillis);
        bindText(statement, 8, item.duration);
        bindText(statement, 9, item.views);
        bindText(statement, 10, item.thumbUrl);
    }

    public static void bindText(b.a.d.a.f.e_2 statement, int index, String value) {
        if (value == null) {
            statement.b.bindNull(index);
        } else {
            statement.b.bindString(index, value);
        }
    }
}
