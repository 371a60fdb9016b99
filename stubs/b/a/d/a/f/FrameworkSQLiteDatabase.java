// Stand-in for the SQLite support library's package-private FrameworkSQLiteDatabase: its field
// mDelegate is the database that SQL runs on.
package b.a.d.a.f;

import android.arch.persistence.db.SupportSQLiteDatabase;

public class FrameworkSQLiteDatabase {

    public final SupportSQLiteDatabase mDelegate;

    public FrameworkSQLiteDatabase(SupportSQLiteDatabase database) {
        this.mDelegate = database;
    }
}
