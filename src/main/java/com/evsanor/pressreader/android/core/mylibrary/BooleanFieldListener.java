/*
 * Fills the smart flag of the item currently held in a shared holder when a text element ends, and
 * does nothing while the holder is empty.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class BooleanFieldListener implements EndTextElementListener {
    final MyLibraryCatalog owner;
    final ValueHolder holder;

    BooleanFieldListener(MyLibraryCatalog catalog, ValueHolder holder) {
        owner = catalog;
        this.holder = holder;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        // Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes" or blank
        // text give false.
        if (holder.value != null) {
            ((MyLibraryItem)holder.value).enableSmart = Boolean.parseBoolean(body);
        }
    }
}
