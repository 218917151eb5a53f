/*
 * Sets the queued issue's enableSmart from the enable-smart element.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

final class SmartEnableListener implements EndTextElementListener
{

    SmartEnableListener(QueuedIssue queuedIssue)
    {
        owner = queuedIssue;
    }
    /**
     * @see android.sax.EndTextElementListener#end(java.lang.String)
     */
    @Override
    public final void end(String body)
    {
        // Boolean.parseBoolean gives true for true in any letter case and false for anything else,
        // including padded text.
        owner.enableSmart = Boolean.parseBoolean( body );
    }

    final QueuedIssue owner;

}
