package com.evsanor.pressreader.android.article2;

/**
 * Forwards the page's primary action to the listener.
 */
final class ActionARunnable implements Runnable {
    final WebPopupDialog.JsBridge parent;

    ActionARunnable(WebPopupDialog.JsBridge jsBridge) {
        this.parent = jsBridge;
    }

    @Override
    public final void run() {
        this.parent.owner.listener.onPrimaryAction();
    }
}
