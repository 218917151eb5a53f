/*
 * Clears the helper's errorCode and errorMessage at the start of an element, so values from an
 * earlier response do not carry over into this parse.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class ResetStateStartListener implements StartElementListener {

    final HttpRequestHelper helper;

    ResetStateStartListener(HttpRequestHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void start(Attributes attrs) {
        helper.errorCode = 0;
        helper.errorMessage = null;
    }
}
