/*
 * Stores the text of a message element as the helper's errorMessage, replacing any earlier value.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class MessageTextListener implements EndTextElementListener {

    final HttpRequestHelper helper;

    MessageTextListener(HttpRequestHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void end(String body) {
        helper.errorMessage = body;
    }
}
