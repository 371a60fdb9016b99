// Shortened name of the support library's ContextCompat.
package b.b.i.b;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class a extends ContextCompat {
    protected a() {
    }

    /** getColor */
    public static int b(Context context, int id) {
        return getColor(context, id);
    }
}
