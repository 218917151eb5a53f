/*
 * Stores an element's text as the language of the item the holder currently points at, after
 * removing every whitespace character.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class SpacedSubtitleListener implements EndTextElementListener
{
    SpacedSubtitleListener(MyLibraryCatalog catalog, ValueHolder<MyLibraryItem> holder)
    {
        parent = catalog;
        item = holder;
    }
    /**
     * @see android.sax.EndTextElementListener#end(java.lang.String)
     */
    @Override
    public final void end(String subtitle)
    {
        // An empty holder means no write; inner spaces are removed as well as leading and trailing
        // ones.
        if( item.value != null )
          item.value.language = subtitle.replaceAll( "\\s", "" );
    }

    final MyLibraryCatalog parent;
    final ValueHolder<MyLibraryItem> item;
}
