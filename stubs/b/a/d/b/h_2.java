// Stand-in name for Room 1.1.1's SharedSQLiteStatement: createQuery is b().
package b.a.d.b;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

public abstract class h_2 extends SharedSQLiteStatement {

    public h_2(RoomDatabase database) {
        super(database);
    }

    public abstract String b();

    @Override
    protected String createQuery() {
        return b();
    }
}
