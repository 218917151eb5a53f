/*
 * Appends each element's text to the downloader's pagesUrls list, one entry per element end, in
 * document order and keeping duplicates.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

final class KeywordListAdder implements EndTextElementListener
{
    KeywordListAdder(LibraryItemDownloader itemDownloader)
    {
        owner = itemDownloader;
    }
    /**
     * @see android.sax.EndTextElementListener#end(java.lang.String)
     */
    @Override
    public final void end(String body)
    {
        owner.pagesUrls.add( body );
    }

    final LibraryItemDownloader owner;

}
