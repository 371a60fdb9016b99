package app.feed.core.data.dao;

import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import app.feed.db.CategoryDao;

/**
 * The category DAO under the names AppDatabase.insertAll reads: db and insertionAdapter.
 */
public class CategoryDaoImpl extends CategoryDao {
    public final RoomDatabase db;
    public final EntityInsertionAdapter insertionAdapter;

    public CategoryDaoImpl(RoomDatabase database) {
        super(database);
        this.db = this.database;
        this.insertionAdapter = this.categoryInsertAdapter;
    }
}
