/*
 * Menu click handler for the list choice. On any item click it closes the popup it was built with,
 * then passes its list base and ViewMode.List to LocalStoreDetailedListBase.applyViewModeToAll.
 * The clicked item and index are not read.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.localstore.NewspapersBaseAdapter.ViewMode;
import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.MenuItem2.MenuItemClickListener;
import com.evsanor.pressreader.android.view.ToolbarPopup;

final class ListModeListener implements MenuItemClickListener {
	final LocalStoreDetailedListBase listBase;
    final ToolbarPopup menu;

    ListModeListener(LocalStoreDetailedListBase $listBase, ToolbarPopup menu) {
        listBase = $listBase;
        this.menu = menu;
    }

    @Override
    public final void onItemClick(MenuItem2 item, int index) {
        menu.dismiss();
        LocalStoreDetailedListBase.applyViewModeToAll(listBase, ViewMode.List);
    }
}
