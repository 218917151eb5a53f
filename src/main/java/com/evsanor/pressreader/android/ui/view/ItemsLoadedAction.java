/*
 * Receives the issue dates loaded for a tapped row. It closes the loading dialog and opens the
 * calendar anchored to that row.
 */
package com.evsanor.pressreader.android.ui.view;

import android.view.View;

import java.util.List;

import rx.functions.Action1;

final class ItemsLoadedAction implements Action1 {
    final View anchor;
    final BundleItemsView itemsView;

    ItemsLoadedAction(BundleItemsView bundleItemsView, View view) {
        this.itemsView = bundleItemsView;
        this.anchor = view;
    }

    @Override
    public final void call(Object obj) {
        List list = (List) obj;
        // The dialog is dismissed before the calendar appears, including when the loader emitted
        // an empty list after a failed fetch.
        this.itemsView.dismissDialog();
        this.itemsView.showCalendar(this.anchor, list);
    }
}
