// Shortened name of the support library's SupportMenuInflater.
package b.b.j.h;

import android.content.Context;
import android.support.v7.view.SupportMenuInflater;

public class f_2 extends SupportMenuInflater {
    public f_2(Context context) {
        super(context);
    }
}
