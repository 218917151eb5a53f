/*
 * Brings the popup on screen: closes any progress dialog, shows the dialog, then reveals the web
 * view later.
 */
package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.core.MainHandler;

final class ShowViewRunnable implements Runnable {
    final WebPopupDialog.JsBridge parent;

    ShowViewRunnable(WebPopupDialog.JsBridge jsBridge) {
        this.parent = jsBridge;
    }

    @Override
    public final void run() {
        // The progress dialog is dismissed and cleared only while the activity is not finishing.
        if (parent.owner.progressDialog != null && !parent.owner.activity.isFinishing()) {
            parent.owner.progressDialog.dismiss();
            parent.owner.progressDialog = null;
        }
        if (!this.parent.owner.isShowing() && !parent.owner.activity.isFinishing()) {
            parent.owner.show();
        }
        // Zero is View.VISIBLE, so a hidden web view is made visible 250 ms later by
        // ShowDelayedRunnable.
        if (parent.owner.webView.getVisibility() != 0) {
            MainHandler.initHandler();
            MainHandler.handler.postDelayed(new ShowDelayedRunnable(this), 250L);
        }
    }
}
