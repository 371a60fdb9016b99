// Shortened name of DragListView's DragItem (com.woxthebox.draglistview, served); b is onBindDragView.
package d.i.a;

import android.content.Context;
import android.view.View;

import com.woxthebox.draglistview.DragItem;

public class b_2 extends DragItem {
    public b_2(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onBindDragView(View clickedView, View dragView) {
        b(clickedView, dragView);
    }

    /** onBindDragView */
    public void b(View clickedView, View dragView) {
        super.onBindDragView(clickedView, dragView);
    }
}
