/*
 * Passes a row picked in the filter panel straight to the library layout's callbacks as the new
 * filter; unlike the dialog picker, there is nothing to dismiss.
 */
package com.evsanor.pressreader.android.mylibrary;

final class LibraryItemPickListener implements MyLibraryFilterAdapter.RowSelectionListener {
    final LibraryListLayoutCallbacks parent;

    LibraryItemPickListener(LibraryListLayoutCallbacks theParent) {
        parent = theParent;
    }

    @Override
    public final void onRowSelected(MyLibraryFilterAdapter.ListRow item) {
        parent.layout.callbacks.onFilterChanged(item);
    }
}
