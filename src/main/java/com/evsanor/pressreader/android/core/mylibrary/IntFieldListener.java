/*
 * Parses element text as the current item's page count when the element ends.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class IntFieldListener implements EndTextElementListener {
    final MyLibraryCatalog owner;
    final ValueHolder holder;

    IntFieldListener(MyLibraryCatalog catalog, ValueHolder holder) {
        owner = catalog;
        this.holder = holder;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        // Integer.parseInt throws NumberFormatException for blank, padded or non-numeric text, and
        // the exception leaves this listener into the parser.
        if (holder.value != null) {
            ((MyLibraryItem)holder.value).pagesCount = Integer.parseInt(body);
        }
    }
}
