package app.feed.db;

import app.feed.model.Category;

public class CategoryDao implements FeedDao {
    public final b.a.d.b.e_2 database;
    public final b.a.d.b.c_2 categoryInsertAdapter;

    public CategoryDao(b.a.d.b.e_2 database) {
        this.database = database;
        this.categoryInsertAdapter = new b.a.d.b.c_2(database) {
            @Override
            public String b() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new row id; any
                // other id replaces the row having that id.
                return "INSERT OR REPLACE INTO `category`(`id`,`title`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void d(final b.a.d.a.f.e_2 statement,
                              final Object entity_item) {
                Category entity = (Category) entity_item;
                statement.b.bindLong(1, entity.id);
                // A null title is bound as SQL NULL instead of a string.
                if (entity.title == null) {
                    statement.b.bindNull(2);
                } else {
                    statement.b.bindString(2, entity.title);
                }
            }
        };
    }
}
