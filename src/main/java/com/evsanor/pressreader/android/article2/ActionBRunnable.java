package com.evsanor.pressreader.android.article2;

/**
 * Forwards to onAlternateAction, the same call that ActionBAltRunnable makes.
 */
final class ActionBRunnable implements Runnable {
    final WebPopupDialog.JsBridge parent;

    ActionBRunnable(WebPopupDialog.JsBridge jsBridge) {
        this.parent = jsBridge;
    }

    @Override
    public final void run() {
        this.parent.owner.listener.onAlternateAction();
    }
}
