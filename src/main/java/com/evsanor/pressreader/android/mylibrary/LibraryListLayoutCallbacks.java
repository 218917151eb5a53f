/*
 * Loads the library's filter list. createAdapter builds a LibraryListAdapter over the layout's
 * current filter settings and routes row picks to LibraryItemPickListener. A cancelled load stops
 * the pending-load state and updates the action bar.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.widget.ListAdapter;

import com.evsanor.pressreader.android.view.ListLayout;

final class LibraryListLayoutCallbacks extends ListLayout.AdapterLoader {

    final MyLibraryLayout layout;

    LibraryListLayoutCallbacks(MyLibraryLayout theLayout) {
        layout = theLayout;
    }

    @Override
    public final void onCancelled() {
        super.onCancelled();
        layout.listLayout.cancelPendingLoad();
        layout.updateActionBar();
    }

    @Override
    public final ListAdapter createAdapter() {
        MyLibraryFilterAdapter adapter = new LibraryListAdapter(this, layout.getContext(), layout.filter);
        adapter.setListener(new LibraryItemPickListener(this));
        return adapter;
    }
}
