/*
 * Records the issue id from the element text and looks up when that issue was last opened, storing
 * both on the current item.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.mylibrary.database.MyLibraryStatsDbAdapter;

final class CodeFieldListener implements EndTextElementListener {
    final MyLibraryCatalog owner;
    final ValueHolder holder;

    CodeFieldListener(MyLibraryCatalog catalog, ValueHolder holder) {
        owner = catalog;
        this.holder = holder;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        // The open time is fetched with the same text that becomes issueId, so both fields
        // describe one issue; nothing happens when no item is held.
        if (holder.value != null) {
            ((MyLibraryItem) holder.value).issueId = body;
            ((MyLibraryItem) holder.value).lastReadDate =
                    MyLibraryStatsDbAdapter.getOpenTime(body);
        }
    }
}
