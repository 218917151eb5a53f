/*
 * A background task that saves the catalog's items, loading them first if needed, and then tells
 * the catalog its items changed.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import com.evsanor.pressreader.android.core.TaskExecutor;

import java.util.ArrayList;

final class LoadLibraryTask extends TaskExecutor.Task {
    final MyLibraryCatalog owner;

    LoadLibraryTask(MyLibraryCatalog catalog, String name) {
        super(name);
        owner = catalog;
    }

    @Override // com.evsanor.pressreader.android.core.TaskExecutor.Task
    public final void run() {
        // Saving a copied list keeps the write on a snapshot; the notification runs only after
        // saveItems returns.
        MyLibraryCatalog.saveItems(new ArrayList<MyLibraryItem>(owner.getOrLoadItems()));
        owner.notifyItemsChanged();
    }
}
