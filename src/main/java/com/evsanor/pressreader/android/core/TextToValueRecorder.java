/*
 * Copies the complete text of an ended SAX element into the shared ValueHolder target.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class TextToValueRecorder implements EndTextElementListener {

    final ServiceRegistry owner;
    final ValueHolder target;

    TextToValueRecorder(ServiceRegistry owner, ValueHolder target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void end(String body) {
        // Each call overwrites the previous value, so the last matching element wins.
        target.value = body;
    }
}
