/*
 * Copies an element's text into a shared holder, replacing any value left by an earlier element.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class NameTextListener implements EndTextElementListener {
    final ValueHolder holder;

    NameTextListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void end(String body) {
        holder.value = body;
    }
}
