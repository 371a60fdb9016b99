package app.feed.db;

/**
 * The database handed to the entry data-source factories, read as database and as db.
 */
public class AppDatabase2 {
    public final b.a.d.b.e_2 database;
    public final b.a.d.b.e_2 db;

    public AppDatabase2(b.a.d.b.e_2 database) {
        this.database = database;
        this.db = database;
    }
}
