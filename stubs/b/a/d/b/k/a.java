// Stand-in name for Room 1.1.1's util.StringUtil.
package b.a.d.b.k;

import android.arch.persistence.room.util.StringUtil;

public class a {

    /** appendPlaceholders */
    public static void a(StringBuilder builder, int count) {
        StringUtil.appendPlaceholders(builder, count);
    }
}
