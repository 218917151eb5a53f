/*
 * Receives the end of a title element from an android.sax parser and copies its text, untrimmed,
 * into the title field of the QueuedIssue it was built for.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

/**
 * Stores the title element text on the queued issue as it is.
 */
final class QueuedIssueTitleListener implements EndTextElementListener
{

    QueuedIssueTitleListener(QueuedIssue queuedIssue)
    {
        owner = queuedIssue;
    }
    /**
     * @see android.sax.EndTextElementListener#end(java.lang.String)
     */
    @Override
    public final void end(String body)
    {
        owner.title = body;
    }

    final QueuedIssue owner;

}
