package d.e.b.c.o;

import com.google.android.gms.tasks.OnFailureListener;

/** Adapter: the shortened name of Play services' OnFailureListener. */
public interface d_2 extends OnFailureListener {
}
