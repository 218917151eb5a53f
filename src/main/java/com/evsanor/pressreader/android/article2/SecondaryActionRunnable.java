package com.evsanor.pressreader.android.article2;

/**
 * Forwards the page's secondary action to the listener.
 */
final class SecondaryActionRunnable implements Runnable {
    final WebPopupDialog.JsBridge parent;

    SecondaryActionRunnable(WebPopupDialog.JsBridge jsBridge) {
        this.parent = jsBridge;
    }

    @Override
    public final void run() {
        this.parent.owner.listener.onSecondaryAction();
    }
}
