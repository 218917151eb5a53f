/*
 * Runnable that sets whether the filter menu adapter shows hidden entries, from the detailed
 * list's paging state.
 */
package com.evsanor.pressreader.android.localstore;

final class AdapterRefreshTask implements Runnable {
    final LoadTask owner;

    AdapterRefreshTask(LoadTask loadTask) {
        owner = loadTask;
    }

    @Override
    public final void run() {
        FilterMenuAdapter adapter = (FilterMenuAdapter) owner.detailedList.filterPanel.listLayout.getAdapter();
        if (adapter != null) {
            // True only when more can load and state holds at least two items; one item gives
            // false.
            adapter.setShowHidden(owner.detailedList.canLoadMore() && owner.state.items.size() > 1);
        }
    }
}
