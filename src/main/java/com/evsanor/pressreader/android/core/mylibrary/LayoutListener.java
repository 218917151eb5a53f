/*
 * Stores an element's text, unchanged and untrimmed, as parentCid on the item the holder currently
 * points at.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class LayoutListener implements EndTextElementListener
{

    LayoutListener(MyLibraryCatalog catalog, ValueHolder<MyLibraryItem> holder)
    {
        parent = catalog;
        item = holder;
    }
    /**
     * @see android.sax.EndTextElementListener#end(java.lang.String)
     */
    @Override
    public final void end(String name)
    {
        // With no current item in the holder the text is ignored.
        if( item.value != null )
          item.value.parentCid = name;
    }

    final MyLibraryCatalog parent;
    final ValueHolder<MyLibraryItem> item;
}
