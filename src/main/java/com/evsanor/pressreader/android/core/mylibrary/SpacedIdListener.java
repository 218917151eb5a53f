/*
 * Stores an element's text, with all whitespace removed, as the country of the item the holder
 * currently points at.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class SpacedIdListener implements EndTextElementListener
{

    SpacedIdListener(MyLibraryCatalog catalog, ValueHolder<MyLibraryItem> holder)
    {
        parent = catalog;
        item = holder;
    }
    @Override
    public final void end(String id)
    {
        // An empty holder means no write; otherwise spaces, tabs and newlines are all removed, so
        // a padded code keeps only its characters.
        if( item.value != null )
            item.value.country = id.replaceAll( "\\s", "" );
    }

    final MyLibraryCatalog parent;
    final ValueHolder<MyLibraryItem> item;
}
