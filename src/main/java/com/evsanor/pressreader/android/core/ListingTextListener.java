/*
 * Stores each element's text both as the holder's current value and at the end of a shared list,
 * so the holder always has the latest entry.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import java.util.ArrayList;

final class ListingTextListener implements EndTextElementListener {
    final ValueHolder holder;
    final ArrayList list;

    ListingTextListener(ValueHolder holder, ArrayList list) {
        this.holder = holder;
        this.list = list;
    }

    @Override
    public final void end(String body) {
        holder.value = body;
        list.add(body);
    }
}
