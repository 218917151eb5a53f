/*
 * Clears a calendar choice: the button closes the popup and deselects the anchor row.
 */
package com.evsanor.pressreader.android.ui.view;

import android.view.View;
import android.widget.PopupWindow;

final class CalendarClearClick implements View.OnClickListener {
    final View anchor;
    final BundleItemsView itemsView;
    final PopupWindow popup;

    CalendarClearClick(BundleItemsView bundleItemsView, PopupWindow popupWindow, View view) {
        this.itemsView = bundleItemsView;
        this.popup = popupWindow;
        this.anchor = view;
    }

    @Override
    public final void onClick(View view) {
        this.popup.dismiss();
        // A null date paired with false is what marks the anchor as not selected.
        this.itemsView.setItemSelected(this.anchor, null, false);
    }
}
