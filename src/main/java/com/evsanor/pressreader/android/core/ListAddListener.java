/*
 * Appends each element's text to the shared list passed in, so repeated elements collect in
 * document order.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import java.util.List;

final class ListAddListener implements EndTextElementListener {
    final List list;

    ListAddListener(List list) {
        this.list = list;
    }

    @Override
    public final void end(String body) {
        list.add(body);
    }
}
