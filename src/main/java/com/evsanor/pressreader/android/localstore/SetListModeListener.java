/*
 * Popup item handler that closes the toolbar popup and switches every list under the base to the
 * List view mode.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.ToolbarPopup;

final class SetListModeListener implements MenuItem2.MenuItemClickListener {
    final LocalStoreDetailedListBase base;
    final ToolbarPopup dialog;

    SetListModeListener(LocalStoreDetailedListBase base, ToolbarPopup dialog) {
        this.base = base;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(MenuItem2 item, int position) {
        // Popup is dismissed before the mode change.
        dialog.dismiss();
        // Static helper applies the List mode to the base.
        LocalStoreDetailedListBase.applyViewModeToAll(base, NewspapersBaseAdapter.ViewMode.List);
    }
}
