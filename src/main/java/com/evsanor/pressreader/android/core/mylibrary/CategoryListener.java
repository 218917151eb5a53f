/*
 * Copies a text element's body into the parentName of the item in the shared holder when that
 * element ends.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class CategoryListener implements EndTextElementListener {
    final MyLibraryCatalog owner;
    final ValueHolder holder;

    CategoryListener(MyLibraryCatalog catalog, ValueHolder holder) {
        owner = catalog;
        this.holder = holder;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        // A null holder value marks an entry that is not being collected, so the text is dropped
        // rather than cast.
        if (holder.value != null) {
            ((MyLibraryItem)holder.value).parentName = body;
        }
    }
}
