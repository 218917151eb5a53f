/*
 * Reports the items view's current bundle and selected publications to its selection listener on
 * each click, without checking them here.
 */
package com.evsanor.pressreader.android.ui.view;

import android.view.View;

final class BundleItemsClick implements View.OnClickListener {
    final BundleItemsView itemsView;

    BundleItemsClick(BundleItemsView bundleItemsView) {
        this.itemsView = bundleItemsView;
    }

    @Override
    public final void onClick(View view) {
        this.itemsView.listener.onSelectionChanged(this.itemsView.bundle, this.itemsView.selectedItems);
    }
}
