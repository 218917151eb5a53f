/*
 * Forwards adapter data-set notifications to an accordion list view. Both a change and an
 * invalidation take the same path through the list view's static refreshGroups, with the observed
 * list passed in.
 */
package com.evsanor.pressreader.android.view;

import android.database.DataSetObserver;

final class AccortionDataObserver extends DataSetObserver {
    final AccortionListView listView;

    AccortionDataObserver(AccortionListView accortionListView) {
        this.listView = accortionListView;
    }

    @Override
    public final void onChanged() {
        AccortionListView.refreshGroups(this.listView);
    }

    @Override
    public final void onInvalidated() {
        AccortionListView.refreshGroups(this.listView);
    }
}
