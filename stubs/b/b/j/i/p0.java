// Shortened name of the support library's DefaultItemAnimator.
package b.b.j.i;

import android.support.v7.widget.DefaultItemAnimator;

public class p0 extends DefaultItemAnimator {
}
