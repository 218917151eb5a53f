/*
 * Keeps the first non-empty text seen for an element in a holder and ignores later ones.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.ValueHolder;

final class FirstValueListener implements EndTextElementListener
{

    FirstValueListener(LibraryItemDownloader parent, ValueHolder<String> container)
    {
        owner = parent;
        target = container;
    }
    @Override
    public final void end(String body)
    {
        // TextUtils.isEmpty is true for null and empty strings, so for bodies empty, a, b the
        // holder ends as a.
        if( TextUtils.isEmpty(target.value) )
            target.value = body;
    }

    final ValueHolder<String> target;
    final LibraryItemDownloader owner;

}
