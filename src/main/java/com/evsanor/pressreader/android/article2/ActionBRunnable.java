package com.evsanor.pressreader.android.article2;

/**
 * The page's "textview" command: the listener switches view (onHotZone), as ActionBAltRunnable does for "pageview".
 */
final class ActionBRunnable implements Runnable {
    final WebPopupDialog.JsBridge parent;

    ActionBRunnable(WebPopupDialog.JsBridge jsBridge) {
        this.parent = jsBridge;
    }

    @Override
    public final void run() {
        this.parent.owner.listener.onHotZone();
    }
}
