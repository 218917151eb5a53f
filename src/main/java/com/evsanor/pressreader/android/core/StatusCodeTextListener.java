/*
 * Parses a status element's text into the helper's errorCode.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class StatusCodeTextListener implements EndTextElementListener {

    final HttpRequestHelper helper;

    StatusCodeTextListener(HttpRequestHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void end(String body) {
        // Integer.parseInt throws NumberFormatException on empty or non-numeric text.
        helper.errorCode = Integer.parseInt(body);
    }
}
