package app.feed.db;

import app.feed.model.YoutubeType;

public class YoutubeTypeDaoImpl implements YoutubeTypeDao {
    public final b.a.d.b.e_2 db;
    public final b.a.d.b.c_2 insertionAdapter;
    public final b.a.d.b.b_2 updateAdapter;
    public final b.a.d.b.h_2 deleteStatement;
    public final b.a.d.b.h_2 updateOrderStatement;
    // the same database as db, under the name YoutubeTypeSyncWorker reads
    public final b.a.d.b.e_2 database;

    /**
     * Builds two adapters bound from YoutubeType fields, plus two raw statements keyed by
     * unique_id.
     */
    public YoutubeTypeDaoImpl(b.a.d.b.e_2 db) {
        this.db = db;
        this.database = db;
        this.insertionAdapter = new b.a.d.b.c_2(db) {
            @Override
            public String b() {
                // An id of 0 becomes NULL through nullif, so an INTEGER PRIMARY KEY receives a new
                // rowid. OR REPLACE removes any conflicting row before inserting.
                return "INSERT OR REPLACE INTO `youtube_type`(`id`,`unique_id`,`title`,`is_channel`,`order_num`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void d(b.a.d.a.f.e_2 statement, Object item) {
                YoutubeType youtubeType = (YoutubeType) item;
                long id = youtubeType.id;
                statement.b.bindLong(1, id);
                String uniqueId = youtubeType.uniqueId;
                // A null uniqueId or title is bound as NULL, which keeps the parameter positions
                // fixed.
                if (uniqueId == null) {
                    statement.b.bindNull(2);
                } else {
                    statement.b.bindString(2, uniqueId);
                }
                String title = youtubeType.title;
                if (title == null) {
                    statement.b.bindNull(3);
                } else {
                    statement.b.bindString(3, title);
                }
                long isChannel = youtubeType.isChannel;
                statement.b.bindLong(4, isChannel);
                long orderNum = youtubeType.orderNum;
                statement.b.bindLong(5, orderNum);
            }
        };
        this.updateAdapter = new b.a.d.b.b_2(db) {
            @Override
            public String b() {
                // OR ABORT makes a constraint violation undo this statement and return an error,
                // unlike the feed update, which uses OR IGNORE.
                return "UPDATE OR ABORT `youtube_type` SET `id` = ?,`unique_id` = ?,`title` = ?,`is_channel` = ?,`order_num` = ? WHERE `id` = ?";
            }

            @Override
            public void d(b.a.d.a.f.e_2 statement, Object item) {
                YoutubeType youtubeType = (YoutubeType) item;
                long id = youtubeType.id;
                statement.b.bindLong(1, id);
                String uniqueId = youtubeType.uniqueId;
                if (uniqueId == null) {
                    statement.b.bindNull(2);
                } else {
                    statement.b.bindString(2, uniqueId);
                }
                String title = youtubeType.title;
                if (title == null) {
                    statement.b.bindNull(3);
                } else {
                    statement.b.bindString(3, title);
                }
                long isChannel = youtubeType.isChannel;
                statement.b.bindLong(4, isChannel);
                long orderNum = youtubeType.orderNum;
                statement.b.bindLong(5, orderNum);
                // WHERE `id` = ?
                long whereId = youtubeType.id;
                // Parameter six repeats id, so the matched row keeps the id it already had.
                statement.b.bindLong(6, whereId);
            }
        };
        this.updateOrderStatement = new b.a.d.b.h_2(db) {
            @Override
            public String b() {
                // The first parameter is order_num and the second is unique_id. Rows are matched
                // by unique_id, not id.
                return "UPDATE youtube_type SET order_num = ? WHERE unique_id = ?";
            }
        };
        this.deleteStatement = new b.a.d.b.h_2(db) {
            @Override
            public String b() {
                // Deletes by unique_id, so every row with that value is removed.
                return "DELETE FROM youtube_type WHERE unique_id = ?";
            }
        };
    }
}
