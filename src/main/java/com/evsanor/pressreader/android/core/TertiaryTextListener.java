/*
 * Stores each element's text in the shared holder, replacing the earlier value, so the holder ends
 * up with the last text.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class TertiaryTextListener implements EndTextElementListener {
    final ValueHolder holder;

    TertiaryTextListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void end(String body) {
        holder.value = body;
    }
}
