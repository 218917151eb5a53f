/*
 * Sets translationDisabled on the current item from element text when an element ends.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ReadableFlagListener implements EndTextElementListener {
    final MyLibraryCatalog owner;
    final ValueHolder holder;

    ReadableFlagListener(MyLibraryCatalog catalog, ValueHolder holder) {
        owner = catalog;
        this.holder = holder;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        // The flag is true only for the exact string "1"; other text gives false, and an empty
        // holder makes this a no-op.
        if (holder.value != null) {
            ((MyLibraryItem)holder.value).translationDisabled = "1".equals(body);
        }
    }
}
