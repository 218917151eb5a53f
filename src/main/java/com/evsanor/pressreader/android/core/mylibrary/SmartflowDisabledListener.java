/*
 * Sets the queued issue's smartflowDisabled from the smartflow-disabled element: only the exact
 * text 1 yields true, so padded or other values yield false.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

final class SmartflowDisabledListener implements EndTextElementListener
{

    SmartflowDisabledListener(QueuedIssue queuedIssue)
    {
        owner = queuedIssue;
    }
    /**
     * @see android.sax.EndTextElementListener#end(java.lang.String)
     */
    @Override
    public final void end(String body)
    {
        owner.smartflowDisabled = "1".equals( body );
    }

    final QueuedIssue owner;

}
