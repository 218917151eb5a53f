/*
 * Parses an element's text as an int into slot 1 of a shared array; non-numeric or empty text
 * throws NumberFormatException out of the callback.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class SecondIntListener implements EndTextElementListener {
    final Integer[] values;

    SecondIntListener(Integer[] values) {
        this.values = values;
    }

    @Override
    public final void end(String body) {
        values[1] = Integer.parseInt(body);
    }
}
