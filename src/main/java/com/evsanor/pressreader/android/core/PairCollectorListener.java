/*
 * Each time the element ends, pairs the value waiting in the shared holder with the element's
 * text, appends that pair, and resets the holder to 0.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;
import android.util.Pair;

import java.util.List;

final class PairCollectorListener implements EndTextElementListener {
    final ValueHolder holder;
    final List pairs;

    PairCollectorListener(ValueHolder holder, List pairs) {
        this.holder = holder;
        this.pairs = pairs;
    }

    @Override
    public final void end(String body) {
        // The holder must hold an Integer; 0 means nothing is waiting, so the text is ignored.
        if ((int) holder.value != 0) {
            pairs.add(new Pair<>(holder.value, body));
            holder.value = 0;
        }
    }
}
