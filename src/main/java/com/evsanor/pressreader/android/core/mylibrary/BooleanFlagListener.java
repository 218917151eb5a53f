/*
 * Sets the downloader's item rightToLeft from an element's text; only the exact lowercase text
 * true gives true, so TRUE or padded text gives false.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

final class BooleanFlagListener implements EndTextElementListener
{

    BooleanFlagListener(LibraryItemDownloader itemDownloader)
    {
        owner = itemDownloader;
    }
    /**
     * @see android.sax.EndTextElementListener#end(java.lang.String)
     */
    @Override
    public final void end(String body)
    {
        owner.item.rightToLeft = "true".equals(body);
    }

    final LibraryItemDownloader owner;

}
