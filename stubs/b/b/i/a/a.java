// Shortened name of the support library's ActivityCompat; b_2 is its OnRequestPermissionsResultCallback.
package b.b.i.a;

import android.support.v4.app.ActivityCompat;

public class a extends ActivityCompat {
    protected a() {
    }

    public interface b_2 extends ActivityCompat.OnRequestPermissionsResultCallback {
    }
}
