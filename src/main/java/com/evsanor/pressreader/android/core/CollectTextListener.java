/*
 * Appends each element's text to a shared list, so repeated elements accumulate in document order.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import java.util.ArrayList;

final class CollectTextListener implements EndTextElementListener {
    final ArrayList list;

    CollectTextListener(ArrayList list) {
        this.list = list;
    }

    @Override
    public final void end(String body) {
        list.add(body);
    }
}
