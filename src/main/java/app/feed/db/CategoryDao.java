/*
 * Holds an EntityInsertionAdapter that writes Category rows into the category table with INSERT OR
 * REPLACE, bound to the database given at construction.
 */
package app.feed.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import app.feed.model.Category;

public class CategoryDao implements FeedDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter categoryInsertAdapter;

    public CategoryDao(RoomDatabase database) {
        this.database = database;
        this.categoryInsertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores an id of 0 as NULL, and a row that clashes with an existing
                // one replaces it.
                return "INSERT OR REPLACE INTO `category`(`id`,`title`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                              final Object entity_item) {
                // Any entity that is not a Category makes this cast throw ClassCastException.
                Category entity = (Category) entity_item;
                statement.bindLong(1, entity.id);
                if (entity.title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.title);
                }
            }
        };
    }
}
