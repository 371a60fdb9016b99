// Shortened name of the support library's PopupMenu: a_4 is its context, b_4 its menu, e the click listener
// and d.f() shows it; b_2 is PopupMenu.OnMenuItemClickListener.
package b.b.j.i;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.View;

public class j1 extends PopupMenu {
    public final Context a_4;
    public final Menu b_4;
    public b_2 e;
    public final Popup d = new Popup();

    public j1(Context context, View anchor) {
        super(context, anchor);
        a_4 = context;
        b_4 = getMenu();
    }

    public interface b_2 extends PopupMenu.OnMenuItemClickListener {
    }

    public class Popup {
        /** show, with the listener set in e */
        public boolean f() {
            setOnMenuItemClickListener(e);
            show();
            return true;
        }
    }
}
