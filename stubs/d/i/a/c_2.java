// Shortened name of DragListView's DragItemAdapter (com.woxthebox.draglistview, served), holding its rows as
// Pair(id, title) items: f is mItemList, b the published onBindViewHolder, b_2 the adapter's ViewHolder.
package d.i.a;

import android.support.v4.util.Pair;
import android.view.View;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.List;

public abstract class c_2<VH extends c_2.b_2> extends DragItemAdapter<Pair<Long, String>, VH> {
    /** mItemList */
    public List<Pair<Long, String>> f;

    @Override
    public int getItemCount() {
        if (mItemList != f) {
            mItemList = f;
        }
        return super.getItemCount();
    }

    @Override
    public long getUniqueItemId(int position) {
        return mItemList.get(position).first;
    }

    /** onBindViewHolder */
    public void b(VH holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    public abstract static class b_2 extends DragItemAdapter.ViewHolder {
        public b_2(View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView, handleResId, dragOnLongPress);
        }
    }
}
