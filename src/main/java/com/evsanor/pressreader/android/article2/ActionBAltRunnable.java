package com.evsanor.pressreader.android.article2;

/**
 * Also calls onAlternateAction, so both B runnables have the same effect.
 */
final class ActionBAltRunnable implements Runnable {
    final WebPopupDialog.JsBridge parent;

    ActionBAltRunnable(WebPopupDialog.JsBridge jsBridge) {
        this.parent = jsBridge;
    }

    @Override
    public final void run() {
        this.parent.owner.listener.onAlternateAction();
    }
}
