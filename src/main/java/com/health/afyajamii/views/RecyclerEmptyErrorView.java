/*
 * Swaps this list and a separate empty view according to the adapter's item count. An observer on
 * the current adapter recomputes the swap whenever items change, are inserted or are removed;
 * setAdapter moves the observer to the new adapter, and setEmptyView recomputes at once.
 */
package com.health.afyajamii.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that shows its empty view while the adapter holds no items.
 */
public class RecyclerEmptyErrorView extends RecyclerView {

    private View emptyView;

    /**
     * Moves and in-place item changes keep the count the same, so they are not observed.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public RecyclerEmptyErrorView(Context context) {
        super(context);
    }

    public RecyclerEmptyErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerEmptyErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter loses the observer first, so it can no longer toggle visibility.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        // Setting an adapter fires no observer callback itself, so the state is computed here.
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Until an empty view is given, this list keeps whatever visibility it has.
        if (emptyView == null) {
            return;
        }
        boolean isEmpty = getAdapter() == null || getAdapter().getItemCount() == 0;
        // A null adapter counts as empty. For example, 0 items shows the empty view and hides the
        // list, and 1 item does the reverse.
        emptyView.setVisibility(isEmpty ? VISIBLE : GONE);
        setVisibility(isEmpty ? GONE : VISIBLE);
    }
}
