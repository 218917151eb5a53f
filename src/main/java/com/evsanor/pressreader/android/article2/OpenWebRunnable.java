package com.evsanor.pressreader.android.article2;

import java.util.Hashtable;

/**
 * Opens the page-supplied "webName" through the listener's onShowUrl.
 */
final class OpenWebRunnable implements Runnable {
    final Hashtable params;
    final WebPopupDialog.JsBridge parent;

    OpenWebRunnable(WebPopupDialog.JsBridge jsBridge, Hashtable hashtable) {
        this.parent = jsBridge;
        this.params = hashtable;
    }

    @Override
    public final void run() {
        // A missing "webName" key passes null to the listener.
        this.parent.owner.listener.onShowUrl((String) this.params.get("webName"));
    }
}
