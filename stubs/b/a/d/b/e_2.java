// Stand-in name for Room 1.1.1's RoomDatabase (android.arch.persistence.room): maps the shortened
// members onto the published ones and does no work of its own.
package b.a.d.b;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.room.RoomDatabase;
import android.database.Cursor;

public abstract class e_2 extends RoomDatabase {

    /** beginTransaction */
    public void b() {
        beginTransaction();
    }

    /** setTransactionSuccessful */
    public void k() {
        setTransactionSuccessful();
    }

    /** endTransaction */
    public void f() {
        endTransaction();
    }

    /** query */
    public Cursor j(SupportSQLiteQuery query) {
        return query(query);
    }

    /** RoomDatabase.Callback with onCreate under the shortened name a. */
    public abstract static class b_2 extends RoomDatabase.Callback {

        public abstract void a(SupportSQLiteDatabase db);

        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            a(db);
        }
    }
}
