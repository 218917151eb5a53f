/*
 * Sets the data of the Command most recently created by ListItemStartListener to the element text.
 * It reaches that Command through the shared ValueHolder, so that start event must run first.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class ListItemTextListener implements EndTextElementListener {

    final HttpRequestHelper helper;
    final ValueHolder state;

    ListItemTextListener(HttpRequestHelper helper, ValueHolder state) {
        this.helper = helper;
        this.state = state;
    }

    @Override
    public final void end(String body) {
        ((HttpRequestHelper.Command) state.value).data = body;
    }
}
