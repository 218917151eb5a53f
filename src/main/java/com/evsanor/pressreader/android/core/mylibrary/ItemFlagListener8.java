/*
 * Sets the livejournalDisabled flag on the item being parsed from the text of one XML element.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ItemFlagListener8 implements EndTextElementListener {
    final MyLibraryCatalog library;
    final ValueHolder item;
    
    ItemFlagListener8(MyLibraryCatalog library, ValueHolder item) {
        this.library = library;
        this.item = item;
    }
    
    @Override
    public final void end(String text) {
        // The text is ignored when the holder has no item. Otherwise the comparison with "1" is
        // exact and case-free of trimming.
        if (item.value != null) {
            ( (MyLibraryItem) item.value).livejournalDisabled = "1".equals(text);
        }
    }
}
