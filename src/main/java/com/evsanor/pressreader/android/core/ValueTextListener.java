/*
 * Stores an element's text in the shared holder, replacing whatever the previous element left
 * there.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class ValueTextListener implements EndTextElementListener {
    final ValueHolder holder;

    ValueTextListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void end(String body) {
        holder.value = body;
    }
}
