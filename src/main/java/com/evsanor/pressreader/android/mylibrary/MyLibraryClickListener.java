/*
 * Reloads the library when any entry of a toolbar popup is picked: the popup is dismissed first,
 * then the MyLibrary activity behind the layout's context reloads with force set, whatever the
 * item or position.
 */
package com.evsanor.pressreader.android.mylibrary;

import com.evsanor.pressreader.android.MyLibrary;
import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.ToolbarPopup;

final class MyLibraryClickListener implements MenuItem2.MenuItemClickListener {
    final MyLibraryLayout layout;
    final ToolbarPopup dialog;

    MyLibraryClickListener(MyLibraryLayout layout, ToolbarPopup dialog) {
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(MenuItem2 item, int position) {
        this.dialog.dismiss();
        ((MyLibrary)this.layout.getContext()).reloadLibrary(true);
    }
}
