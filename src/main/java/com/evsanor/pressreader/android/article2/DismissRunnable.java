/*
 * Runnable posted from the page bridge to dismiss the popup dialog.
 */
package com.evsanor.pressreader.android.article2;

final class DismissRunnable implements Runnable {
    final WebPopupDialog.JsBridge parent;

    DismissRunnable(WebPopupDialog.JsBridge jsBridge) {
        this.parent = jsBridge;
    }

    @Override
    public final void run() {
        this.parent.owner.dismiss();
    }
}
