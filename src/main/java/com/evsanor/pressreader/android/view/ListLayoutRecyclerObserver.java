/*
 * Recycler-view counterpart of the list data observer. It shows emptyHintView while the adapter
 * has no items and hides it otherwise.
 */
package com.evsanor.pressreader.android.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class ListLayoutRecyclerObserver extends RecyclerView.AdapterDataObserver {
    final ListLayoutRecyclerView recyclerView;

    ListLayoutRecyclerObserver(ListLayoutRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Without an adapter, the hint keeps its current visibility.
     */
    private void refreshEmptyState() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            recyclerView.emptyHintView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void onChanged() {
        refreshEmptyState();
    }

    /**
     * Only full changes and insertions refresh the hint. Other notifications keep the base class's
     * empty behaviour.
     */
    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        refreshEmptyState();
    }
}
