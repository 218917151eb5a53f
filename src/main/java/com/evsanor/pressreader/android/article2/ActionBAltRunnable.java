package com.evsanor.pressreader.android.article2;

/**
 * The page's "pageview" command: the listener switches view (onHotZone), as ActionBRunnable does for "textview".
 */
final class ActionBAltRunnable implements Runnable {
    final WebPopupDialog.JsBridge parent;

    ActionBAltRunnable(WebPopupDialog.JsBridge jsBridge) {
        this.parent = jsBridge;
    }

    @Override
    public final void run() {
        this.parent.owner.listener.onHotZone();
    }
}
