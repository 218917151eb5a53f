/*
 * Sets the current item's pagePrintingDisabled from an element's text: only the exact text 1 gives
 * true, so 0, true or a padded 1 all give false.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class FlagThreeListener implements EndTextElementListener
{

    FlagThreeListener(MyLibraryCatalog catalog, ValueHolder<MyLibraryItem> holder)
    {
        parent = catalog;
        item = holder;
    }
    /**
     * @see android.sax.EndTextElementListener#end(java.lang.String)
     */
    @Override
    public final void end(String body)
    {
        // Nothing is written while the holder has no item.
        if( item.value != null )
        item.value.pagePrintingDisabled = "1".equals( body );
    }

    final MyLibraryCatalog parent;
    final ValueHolder<MyLibraryItem> item;
}
