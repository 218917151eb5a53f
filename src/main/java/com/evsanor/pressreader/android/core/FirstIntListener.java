/*
 * Parses an element's text as an int into slot 0 of a shared array; non-numeric or empty text
 * throws NumberFormatException out of the callback.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class FirstIntListener implements EndTextElementListener {
    final Integer[] values;

    FirstIntListener(Integer[] values) {
        this.values = values;
    }

    @Override
    public final void end(String body) {
        values[0] = Integer.parseInt(body);
    }
}
