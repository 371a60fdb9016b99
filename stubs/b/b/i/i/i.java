// Shortened name of the support library's Pair; a_4 and b_4 are first and second.
package b.b.i.i;

import android.support.v4.util.Pair;

public class i<F, S> extends Pair<F, S> {
    public final F a_4;
    public final S b_4;

    public i(F first, S second) {
        super(first, second);
        a_4 = first;
        b_4 = second;
    }
}
