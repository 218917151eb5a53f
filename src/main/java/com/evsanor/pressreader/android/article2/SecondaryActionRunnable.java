package com.evsanor.pressreader.android.article2;

/**
 * The page's "listen" command, forwarded to the listener's onClose.
 */
final class SecondaryActionRunnable implements Runnable {
    final WebPopupDialog.JsBridge parent;

    SecondaryActionRunnable(WebPopupDialog.JsBridge jsBridge) {
        this.parent = jsBridge;
    }

    @Override
    public final void run() {
        this.parent.owner.listener.onClose();
    }
}
