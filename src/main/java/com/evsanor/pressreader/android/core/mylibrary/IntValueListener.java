/*
 * Parses an element's text as an integer into soundDisabled of the item the holder currently
 * points at.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class IntValueListener implements EndTextElementListener
{

    IntValueListener(MyLibraryCatalog catalog, ValueHolder<MyLibraryItem> holder)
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
        // All whitespace is removed first, so a padded 1 parses as 1; an empty or non-numeric body
        // throws NumberFormatException, and an empty holder skips the write.
        if( item.value != null )
            item.value.soundDisabled = Integer.parseInt( body.replaceAll( "\\s", "" ) );
    }

    final MyLibraryCatalog parent;
    final ValueHolder<MyLibraryItem> item;
}
