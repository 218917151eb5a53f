/*
 * Sets the current item's voteDisabled flag from element text when an element ends.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class PreviewableFlagListener implements EndTextElementListener {
    final MyLibraryCatalog owner;
    final ValueHolder holder;

    PreviewableFlagListener(MyLibraryCatalog catalog, ValueHolder holder) {
        owner = catalog;
        this.holder = holder;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        // Only the exact string "1" gives true; any other text, including "true", gives false, and
        // with no item nothing changes.
        if (holder.value != null) {
            ((MyLibraryItem)holder.value).voteDisabled = "1".equals(body);
        }
    }
}
