package com.evsanor.pressreader.android.mylibrary;

import android.content.Context;

final class LibraryListAdapter extends MyLibraryFilterAdapter {
    final LibraryListLayoutCallbacks parent;

    LibraryListAdapter(LibraryListLayoutCallbacks theParent, Context context, SortSettings settings) {
        super(context, settings);
        parent = theParent;
    }

    @Override
    protected final void onDataSetChanged() {
        // Once data arrives the loading indicator is stopped, and the panel shows or hides with
        // its rows (an empty panel would cover the library's list).
        super.onDataSetChanged();
        parent.layout.listLayout.cancelPendingLoad();
        parent.layout.filterPanel.refresh();
    }
}
