/*
 * Appends each element's text to the downloader's logUrls list, one entry per element end, in
 * document order and keeping duplicates.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

final class CategoryListAdder implements EndTextElementListener
{
    CategoryListAdder(LibraryItemDownloader itemDownloader)
    {
        owner = itemDownloader;
    }
    /**
     * @see android.sax.EndTextElementListener#end(java.lang.String)
     */
    @Override
    public final void end(String body)
    {
        owner.logUrls.add( body );
    }

    final LibraryItemDownloader owner;

}
