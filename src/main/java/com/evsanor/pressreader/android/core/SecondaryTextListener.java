/*
 * Stores each element's text in the shared holder, overwriting the earlier value, so the last
 * occurrence wins.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class SecondaryTextListener implements EndTextElementListener {
    final ValueHolder holder;

    SecondaryTextListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void end(String body) {
        holder.value = body;
    }
}
