package app.feed.core.data.dao;

import app.feed.db.CategoryDao;

/**
 * The category DAO under the names AppDatabase.insertAll reads: db and insertionAdapter.
 */
public class CategoryDaoImpl extends CategoryDao {
    public final b.a.d.b.e_2 db;
    public final b.a.d.b.c_2 insertionAdapter;

    public CategoryDaoImpl(b.a.d.b.e_2 database) {
        super(database);
        this.db = this.database;
        this.insertionAdapter = this.categoryInsertAdapter;
    }
}
