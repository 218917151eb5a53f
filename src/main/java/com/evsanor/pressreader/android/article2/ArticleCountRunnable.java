/*
 * Forwards the page's article-count report to the controller listener, passing the "artid" string
 * and the "count" string parsed as an int.
 */
package com.evsanor.pressreader.android.article2;

import java.util.Hashtable;

final class ArticleCountRunnable implements Runnable {
    final Hashtable params;
    final WebPopupDialog.JsBridge parent;

    ArticleCountRunnable(WebPopupDialog.JsBridge jsBridge, Hashtable hashtable) {
        this.parent = jsBridge;
        this.params = hashtable;
    }

    @Override
    public final void run() {
        // A missing or non-numeric "count" makes Integer.valueOf throw NumberFormatException, so
        // the listener is not called.
        this.parent.owner.listener.onArticleCount((String) this.params.get("artid"), Integer.valueOf((String) this.params.get("count")).intValue());
    }
}
