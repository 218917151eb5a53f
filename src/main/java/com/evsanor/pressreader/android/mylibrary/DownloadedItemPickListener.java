/*
 * Handles a row picked in the downloaded-items dialog: the dialog is dismissed first, then the row
 * reaches the library layout's callbacks through onFilterChanged as the new filter.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.app.Dialog;

final class DownloadedItemPickListener implements MyLibraryFilterAdapter.RowSelectionListener {
    final ShowDownloadedClickListener parent;
    final Dialog dialog;

    DownloadedItemPickListener(ShowDownloadedClickListener theParent, Dialog theDialog) {
        parent = theParent;
        dialog = theDialog;
    }

    @Override
    public final void onRowSelected(MyLibraryFilterAdapter.ListRow item) {
        dialog.dismiss();
        parent.layout.callbacks.onFilterChanged(item);
    }
}
