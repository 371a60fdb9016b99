/*
 * Prepares four reusable SQL statements on the youtube_type table over one RoomDatabase. They are
 * an insert that replaces on conflict, a full-row update matched by id, an order_num update
 * matched by unique_id, and a delete matched by unique_id. The two adapters copy a YoutubeType's
 * five fields into parameters in bind. The two SharedSQLiteStatement fields have no bind step, so
 * a caller must acquire one, bind its parameters in the order of its SQL, execute it, and release
 * it.
 */
package app.feed.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import app.feed.model.YoutubeType;

public class YoutubeTypeDaoImpl implements YoutubeTypeDao {
    public final RoomDatabase db;
    public final EntityInsertionAdapter insertionAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;
    public final SharedSQLiteStatement deleteStatement;
    public final SharedSQLiteStatement updateOrderStatement;
    // the same database as db, under the name YoutubeTypeSyncWorker reads
    public final RoomDatabase database;

    public YoutubeTypeDaoImpl(RoomDatabase db) {
        this.db = db;
        this.database = db;
        this.insertionAdapter = new EntityInsertionAdapter(db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL instead of an id of 0. For example, a new YoutubeType
                // with id 0 is inserted without a fixed id, while id 3 is kept and, under OR
                // REPLACE, replaces the row that has id 3.
                return "INSERT OR REPLACE INTO `youtube_type`(`id`,`unique_id`,`title`,`is_channel`,`order_num`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                YoutubeType youtubeType = (YoutubeType) item;
                long id = youtubeType.id;
                statement.bindLong(1, id);
                String uniqueId = youtubeType.uniqueId;
                // bindNull is used for null strings because bindString does not accept null.
                if (uniqueId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, uniqueId);
                }
                String title = youtubeType.title;
                if (title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, title);
                }
                long isChannel = youtubeType.isChannel;
                statement.bindLong(4, isChannel);
                long orderNum = youtubeType.orderNum;
                statement.bindLong(5, orderNum);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(db) {
            @Override
            public String createQuery() {
                // Under OR ABORT, a constraint violation stops this statement, undoes its changes
                // and throws. FeedDaoImpl's update uses OR IGNORE instead.
                return "UPDATE OR ABORT `youtube_type` SET `id` = ?,`unique_id` = ?,`title` = ?,`is_channel` = ?,`order_num` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                YoutubeType youtubeType = (YoutubeType) item;
                long id = youtubeType.id;
                statement.bindLong(1, id);
                String uniqueId = youtubeType.uniqueId;
                if (uniqueId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, uniqueId);
                }
                String title = youtubeType.title;
                if (title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, title);
                }
                long isChannel = youtubeType.isChannel;
                statement.bindLong(4, isChannel);
                long orderNum = youtubeType.orderNum;
                statement.bindLong(5, orderNum);
                // WHERE `id` = ?
                long whereId = youtubeType.id;
                // The WHERE id and the SET id both come from youtubeType.id, so an update never
                // moves a row to a new id.
                statement.bindLong(6, whereId);
            }
        };
        // SharedSQLiteStatement compiles its SQL once and hands out the same statement through
        // acquire. The statement is reused only after release.
        this.updateOrderStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Parameter 1 is the new order_num and parameter 2 the unique_id. Every row with
                // that unique_id gets the same order_num.
                return "UPDATE youtube_type SET order_num = ? WHERE unique_id = ?";
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Rows are matched by unique_id, not by the numeric id. A unique_id that matches
                // nothing deletes no rows.
                return "DELETE FROM youtube_type WHERE unique_id = ?";
            }
        };
    }
}
