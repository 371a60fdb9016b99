package d.e.b.c.o;

import com.google.android.gms.tasks.OnSuccessListener;

/** Adapter: the shortened name of Play services' OnSuccessListener. */
public interface e_2<TResult> extends OnSuccessListener<TResult> {
}
