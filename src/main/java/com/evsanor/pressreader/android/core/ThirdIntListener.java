/*
 * Parses an element's text as an int into slot 2 of a shared array; non-numeric or empty text
 * throws NumberFormatException out of the callback.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class ThirdIntListener implements EndTextElementListener {
    final Integer[] values;

    ThirdIntListener(Integer[] values) {
        this.values = values;
    }

    @Override
    public final void end(String body) {
        values[2] = Integer.parseInt(body);
    }
}
