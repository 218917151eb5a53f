/*
 * Options-menu item handler that opens the library cleanup dialog.
 */
package com.evsanor.pressreader.android.mylibrary;

import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.ToolbarPopup;

final class LayoutRefreshListener implements MenuItem2.MenuItemClickListener {
    final MyLibraryLayout layout;
    final ToolbarPopup optionsPopup;

    LayoutRefreshListener(MyLibraryLayout theLayout, ToolbarPopup theOptionsPopup) {
        layout = theLayout;
        optionsPopup = theOptionsPopup;
    }

    @Override
    public final void onItemClick(MenuItem2 item, int iconRes) {
        // The toolbar popup holding the item is closed before the cleanup dialog is shown, so only
        // the dialog stays on screen.
        optionsPopup.dismiss();
        MyLibraryLayout.showCleanupDialog(layout);
    }
}
