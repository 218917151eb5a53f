/*
 * Stores the issue-id element's text, untrimmed, as the queued issue's issueId; QueuedIssue
 * registers it on that root child.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

final class IssueIdListener implements EndTextElementListener
{

    IssueIdListener(QueuedIssue queuedIssue)
    {
        owner = queuedIssue;
    }
    /**
     * @see android.sax.EndTextElementListener#end(java.lang.String)
     */
    @Override
    public final void end(String body)
    {
        owner.issueId = body;
    }

    final QueuedIssue owner;

}
