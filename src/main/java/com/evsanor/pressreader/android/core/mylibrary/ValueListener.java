/*
 * Writes each element's text into a holder, overwriting any earlier value, so after the parse the
 * holder has the last occurrence; FirstValueListener keeps the first instead.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ValueListener implements EndTextElementListener
{

    ValueListener(LibraryItemDownloader parent, ValueHolder<String> container)
    {
        owner = parent;
        target = container;
    }
    @Override
    public final void end(String body)
    {
        target.value = body;
    }

    final ValueHolder<String> target;
    final LibraryItemDownloader owner;

}
