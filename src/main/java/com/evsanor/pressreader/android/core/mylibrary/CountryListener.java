/*
 * Stores the country element as the queued issue's country with every whitespace character
 * removed, so newlines and inner spaces are dropped.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

final class CountryListener implements EndTextElementListener
{

    CountryListener(QueuedIssue queuedIssue)
    {
        owner = queuedIssue;
    }
    /**
     * @see android.sax.EndTextElementListener#end(java.lang.String)
     */
    @Override
    public final void end(String body)
    {
        owner.country = body.replaceAll( "\\s", "" );
    }

    final QueuedIssue owner;

}
