/*
 * Stores the language element as the queued issue's language with every whitespace character
 * removed, so newlines and inner spaces are dropped.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

final class LanguageListener implements EndTextElementListener
{

    LanguageListener(QueuedIssue queuedIssue)
    {
        owner = queuedIssue;
    }
    /**
     * @see android.sax.EndTextElementListener#end(java.lang.String)
     */
    @Override
    public final void end(String body)
    {
        owner.language = body.replaceAll( "\\s", "" );
    }

    final QueuedIssue owner;

}
