package app.feed.db;

import static app.shared.core.data.dao.YoutubeVideoDaoImpl.bindText;

import app.feed.core.data.db.TableDao;
import app.feed.model.VideoItem;

/**
 * The `youtube_search` table: search results in the order they were stored, and their insert.
 */
public class TableDaoImpl implements TableDao {
    public final b.a.d.b.e_2 database;
    public final b.a.d.b.c_2<VideoItem> insertionAdapter;

    public TableDaoImpl(b.a.d.b.e_2 database) {
        this.database = database;
        this.insertionAdapter = new b.a.d.b.c_2<VideoItem>(database) {
            @Override
            public String b() {
                return "INSERT OR REPLACE INTO `youtube_search`(`video_id`,`title`,`channel`,`date`,`date_millis`,`duration`,`views`,`thumb_url`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void d(b.a.d.a.f.e_2 statement, VideoItem item) {
                bindText(statement, 1, item.videoId);
                bindText(statement, 2, item.title);
                bindText(statement, 3, item.channel);
                bindText(statement, 4, item.date);
                statement.b.bindLong(5, item.dateMillis);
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
        return new VideoQueryFactory(this, b.a.d.b.g_2.f("SELECT * FROM youtube_search ORDER BY rowid", 0));
    }
}
