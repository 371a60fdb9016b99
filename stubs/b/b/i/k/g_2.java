// Shortened name of the support library's CursorAdapter; f and d are newView and bindView.
package b.b.i.k;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class g_2 extends CursorAdapter {
    public g_2(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return f(context, cursor, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        d(view, context, cursor);
    }

    public abstract View f(Context context, Cursor cursor, ViewGroup parent);

    public abstract void d(View view, Context context, Cursor cursor);
}
