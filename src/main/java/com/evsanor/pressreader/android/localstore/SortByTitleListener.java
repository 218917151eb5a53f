/*
 * Popup item handler that closes the toolbar popup and sets the detailed list's sort order to
 * Title.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.ToolbarPopup;

final class SortByTitleListener implements MenuItem2.MenuItemClickListener {
    final LocalStoreDetailedList list;
    final ToolbarPopup dialog;

    SortByTitleListener(LocalStoreDetailedList list, ToolbarPopup dialog) {
        this.list = list;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(MenuItem2 item, int position) {
        // Both the popup and the item arguments are ignored beyond the dismiss.
        dialog.dismiss();
        list.setSortTypeAll(NewspaperFilter.SortOrder.Title);
    }
}
