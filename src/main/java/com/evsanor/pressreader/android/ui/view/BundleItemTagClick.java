/*
 * Handles a tap on a bundle item row whose tag holds the Publication. For bundles with a prepaid
 * issue-date list, the tap opens a calendar of that publication's dates, loading them first when
 * none are cached. For other bundles, the tap just toggles the row's selection.
 */
package com.evsanor.pressreader.android.ui.view;

import android.view.View;

import com.evsanor.pressreader.android.core.catalog.Publication;

import java.util.List;

final class BundleItemTagClick implements View.OnClickListener {
    final BundleItemsView itemsView;

    BundleItemTagClick(BundleItemsView bundleItemsView) {
        this.itemsView = bundleItemsView;
    }

    @Override
    public final void onClick(View view) {
        BundleItemsView bundleItemsView;
        Publication publication = (Publication) view.getTag();
        if (this.itemsView.bundle.isPrepaidIssueDateList()) {
            // Issue dates are cached per publication cid; both a missing entry and an empty list
            // count as not loaded, so an empty result is fetched again on the next tap.
            List list = (List) this.itemsView.issuesByDate.get(publication.cid);
            if (list == null || list.size() == 0) {
                bundleItemsView = this.itemsView;
                bundleItemsView.loadIssueDates(view, publication);
                return;
            }
            bundleItemsView = this.itemsView;
            bundleItemsView.showCalendar(view, list);
            return;
        }
        this.itemsView.toggleItem(view);
    }
}
