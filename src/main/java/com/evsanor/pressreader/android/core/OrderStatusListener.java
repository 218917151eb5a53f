/*
 * SAX end-text listener that stores each completed element's text in the shared holder, so the
 * last matching element wins.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class OrderStatusListener implements EndTextElementListener {

    final ValueHolder holder;

    OrderStatusListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void end(String body) {
        this.holder.value = body;
    }

}
