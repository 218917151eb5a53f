/*
 * Newspaper click handler that passes the load task's listener a copy of the current filter with
 * the clicked publication selected.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;

final class IssueSelectListener implements LocalStoreNewspaperAdapter.OnNewspaperClickListener {
    final LoadTask owner;

    IssueSelectListener(LoadTask loadTask) {
        owner = loadTask;
    }

    @Override
    public final void onNewspaperSelected(Publication pub) {
        // Cloning leaves state.filter untouched; only the copy carries the selection.
        NewspaperFilter filter = (NewspaperFilter) owner.state.filter.clone();
        filter.selected = pub;
        owner.detailedList.listener.onFilterChanged(filter);
    }
}
