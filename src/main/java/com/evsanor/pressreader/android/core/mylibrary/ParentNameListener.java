/*
 * Stores the parent-name element's text, untrimmed, as the queued issue's parentName; QueuedIssue
 * registers it on that root child.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

final class ParentNameListener implements EndTextElementListener
{

    ParentNameListener(QueuedIssue queuedIssue)
    {
        owner = queuedIssue;
    }
    /**
     * @see android.sax.EndTextElementListener#end(java.lang.String)
     */
    @Override
    public final void end(String body)
    {
        owner.parentName = body;
    }

    final QueuedIssue owner;

}
