/*
 * Sets the queued issue's rightToLeft from DocumentInfo/IsRightToLeft; only the exact,
 * case-sensitive text true gives true.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

final class RightToLeftListener implements EndTextElementListener
{

    RightToLeftListener(QueuedIssue queuedIssue)
    {
        owner = queuedIssue;
    }
    @Override
    public final void end(String body)
    {
        owner.rightToLeft = "true".equals( body );
    }

    final QueuedIssue owner;

}
