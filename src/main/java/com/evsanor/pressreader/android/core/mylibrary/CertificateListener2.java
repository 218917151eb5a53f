/*
 * Stores the Certificate element's text, untrimmed, as the queued issue's certificate; QueuedIssue
 * registers it on the root's Certificate child.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

final class CertificateListener2 implements EndTextElementListener
{

    CertificateListener2(QueuedIssue queuedIssue)
    {
        owner = queuedIssue;
    }
    /**
     * @see android.sax.EndTextElementListener#end(java.lang.String)
     */
    @Override
    public final void end(String body)
    {
        owner.certificate = body;
    }

    final QueuedIssue owner;

}
