/*
 * When run, forwards its key to the view's key handler unless the most recent key event is a long
 * press.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.KeyEvent;

final class LongPressRunnable implements Runnable {
    final BaseRenderView view;
    final Object key;

    LongPressRunnable(final BaseRenderView view, final Object key) {
        this.view = view;
        this.key = key;
    }

    @Override
    public final void run() {
        KeyEvent event = this.view.lastKeyEvent;
        // If no key event has been recorded yet, the press counts as not being a long press.
        if (event == null || !event.isLongPress()) {
            view.keyHandler.onKey(this.key);
        }
    }
}
