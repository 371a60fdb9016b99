// Stand-in name for the SQLite support library's framework statement: its field b is the
// statement that values are bound to.
package b.a.d.a.f;

import android.arch.persistence.db.SupportSQLiteStatement;

public class e_2 {

    public final SupportSQLiteStatement b;

    public e_2(SupportSQLiteStatement statement) {
        this.b = statement;
    }
}
