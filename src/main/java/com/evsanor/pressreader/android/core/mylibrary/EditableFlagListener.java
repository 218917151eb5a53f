/*
 * Sets the current item's copyArticleDisabled flag from element text when an element ends.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class EditableFlagListener implements EndTextElementListener {
    final MyLibraryCatalog owner;
    final ValueHolder holder;

    EditableFlagListener(MyLibraryCatalog catalog, ValueHolder holder) {
        owner = catalog;
        this.holder = holder;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        // Only the exact string "1" disables copying; "true", "0", blank or padded text leave the
        // flag false.
        if (holder.value != null)
            ((MyLibraryItem)holder.value).copyArticleDisabled = "1".equals(body);
    }
}
