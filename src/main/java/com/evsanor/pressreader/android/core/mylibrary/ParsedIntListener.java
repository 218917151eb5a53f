/*
 * Parses an element's text as an int into the item's layoutVersion and, when notifyOnChange is set
 * and the value differs, calls notifyChange.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

final class ParsedIntListener implements EndTextElementListener
{
    ParsedIntListener(LibraryItemDownloader itemDownloader)
    {
        owner = itemDownloader;
        notifyOnChange = false;
    }
    /**
     * @see android.sax.EndTextElementListener#end(java.lang.String)
     */
    @Override
    public final void end(String body)
    {
        // The old value is kept so a change can be detected after the assignment.
        final int oldLimit = owner.item.layoutVersion;
        // Non-numeric or padded text throws NumberFormatException before the field changes.
        owner.item.layoutVersion = Integer.parseInt(body);
        if( notifyOnChange && oldLimit != owner.item.layoutVersion )
            owner.notifyChange();
    }

    final boolean notifyOnChange;
    final LibraryItemDownloader owner;
}
