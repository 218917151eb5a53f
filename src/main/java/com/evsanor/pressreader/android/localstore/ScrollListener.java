/*
 * Scroll callback that keeps the filter panel moving with the horizontal list's absolute scroll
 * position.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.view.HListViewEx;

final class ScrollListener implements HListViewEx.ScrollListener {
    final LocalStoreDetailedListBase base;

    ScrollListener(LocalStoreDetailedListBase base) {
        this.base = base;
    }

    @Override
    public final void onAbsScrollChanged() {
        // Null check lets scroll events arrive before the panel exists.
        if (base.filterPanel != null) {
            base.filterPanel.moveTo(((LocalStoreHorizontalListView) base.listLayout.getCurrentList()).getAbsScrollX());
        }
    }
}
