/*
 * Stores an element's text as the title of the item in the shared holder when the element ends.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class TitleListener implements EndTextElementListener {
    final MyLibraryCatalog owner;
    final ValueHolder holder;

    TitleListener(MyLibraryCatalog catalog, ValueHolder holder) {
        owner = catalog;
        this.holder = holder;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        // Skipped when the holder is null, which is how entries that are not being collected are
        // passed over.
        if (holder.value != null) {
            ((MyLibraryItem)holder.value).title = body;
        }
    }
}
