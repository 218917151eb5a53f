/*
 * Wraps the static ListLayoutRecyclerView.onAdapterLoaded call in a Runnable, so it can be posted
 * for one view.
 */
package com.evsanor.pressreader.android.view;

final class ListLayoutRecyclerUpdater implements Runnable {
    final ListLayoutRecyclerView recyclerView;

    ListLayoutRecyclerUpdater(ListLayoutRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        ListLayoutRecyclerView.onAdapterLoaded(recyclerView);
    }
}
