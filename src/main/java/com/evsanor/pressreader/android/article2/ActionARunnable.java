package com.evsanor.pressreader.android.article2;

/**
 * The page's "copy" command: the listener copies the article (onRefresh).
 */
final class ActionARunnable implements Runnable {
    final WebPopupDialog.JsBridge parent;

    ActionARunnable(WebPopupDialog.JsBridge jsBridge) {
        this.parent = jsBridge;
    }

    @Override
    public final void run() {
        this.parent.owner.listener.onRefresh();
    }
}
