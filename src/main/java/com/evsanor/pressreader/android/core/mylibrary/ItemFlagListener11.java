/*
 * Copies one XML element's text into the instapaperDisabled flag of the item held in the shared
 * ValueHolder.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ItemFlagListener11 implements EndTextElementListener {
    final MyLibraryCatalog library;
    final ValueHolder item;
    
    ItemFlagListener11(MyLibraryCatalog library, ValueHolder item) {
        this.library = library;
        this.item = item;
    }
  
    @Override
    public final void end(String text) {
        // The flag is skipped when no item is held. The comparison is exact, so " 1" or "true"
        // gives false.
        if (item.value != null) {
            ( (MyLibraryItem) item.value).instapaperDisabled = "1".equals(text);
        }
    }
}
