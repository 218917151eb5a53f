/*
 * Counts pages for QueuedIssue by adding one to a holder each time a Page element ends; the
 * element text is not used.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class PageCountListener implements EndTextElementListener
{

    PageCountListener(QueuedIssue queuedIssue, ValueHolder<Integer> temporary)
    {
        owner = queuedIssue;
        counter = temporary;
    }
    @Override
    public final void end( String pageName )
    {
        // The holder is unboxed, so it must start non-null, as QueuedIssue does with 0.
        counter.value = counter.value + 1;
    }

    final ValueHolder<Integer> counter;
    final QueuedIssue owner;

}
