/*
 * Stores the EncryptionType element of the queued issue's metadata as its encType.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

final class EncryptionTypeListener2 implements EndTextElementListener
{

    EncryptionTypeListener2(QueuedIssue queuedIssue)
    {
        owner = queuedIssue;
    }
    /**
     * @see android.sax.EndTextElementListener#end(java.lang.String)
     */
    @Override
    public final void end(String body)
    {
        // Integer.valueOf does not trim, so padded or non-numeric text throws
        // NumberFormatException out of the parse.
        owner.encType = Integer.valueOf( body );
    }

    final QueuedIssue owner;

}
