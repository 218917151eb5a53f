/*
 * Parses an element's text through IntParser, passing 0 as the fallback argument, and stores the
 * result in the shared holder.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.server.IntParser;

final class IntTextListener implements EndTextElementListener {
    final ValueHolder holder;

    IntTextListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void end(String body) {
        holder.value = IntParser.parseInt(body, 0);
    }
}
