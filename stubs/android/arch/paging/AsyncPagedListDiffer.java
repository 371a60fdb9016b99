/*
 * submitList computes the diff on the calling thread and updates the adapter before it returns,
 * whereas the paging library computes it on a background executor and dispatches the result later
 * on the main thread.
 */
package android.arch.paging;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for the paging library's AsyncPagedListDiffer: getItem also loads the pages around
 * the position, submitList tells the adapter what changed.
 */
public class AsyncPagedListDiffer<T> {

    private final RecyclerView.Adapter adapter;
    private final DiffUtil.ItemCallback<T> diffCallback;
    private final PagedList.Callback pageCallback;
    private PagedList<T> list;

    public AsyncPagedListDiffer(RecyclerView.Adapter adapter, DiffUtil.ItemCallback<T> diffCallback) {
        this.adapter = adapter;
        this.diffCallback = diffCallback;
        this.pageCallback = adapter::notifyItemRangeChanged;
    }

    public T getItem(int index) {
        if (list == null) {
            throw new IndexOutOfBoundsException("No list, index " + index);
        }
        list.loadAround(index);
        return list.get(index);
    }

    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void submitList(PagedList<T> newList) {
        final PagedList<T> oldList = list;
        if (newList == oldList) {
            return;
        }
        if (oldList != null) {
            oldList.removeCallback(pageCallback);
        }
        list = newList;
        if (newList != null) {
            newList.addCallback(pageCallback);
        }
        if (oldList == null) {
            adapter.notifyItemRangeInserted(0, newList.size());
        } else if (newList == null) {
            adapter.notifyItemRangeRemoved(0, oldList.size());
        } else {
            DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldList.size();
                }

                @Override
                public int getNewListSize() {
                    return newList.size();
                }

                @Override
                public boolean areItemsTheSame(int oldPosition, int newPosition) {
                    T oldItem = oldList.get(oldPosition);
                    T newItem = newList.get(newPosition);
                    return oldItem == newItem || (oldItem != null && newItem != null && diffCallback.areItemsTheSame(oldItem, newItem));
                }

                @Override
                public boolean areContentsTheSame(int oldPosition, int newPosition) {
                    T oldItem = oldList.get(oldPosition);
                    T newItem = newList.get(newPosition);
                    return oldItem == newItem || (oldItem != null && newItem != null && diffCallback.areContentsTheSame(oldItem, newItem));
                }
            }).dispatchUpdatesTo(adapter);
        }
    }
}
