/*
 * Reports a bookmark change from the page to the controller listener, handing over the new
 * bookmark id or null.
 */
package com.evsanor.pressreader.android.article2;

import java.util.Hashtable;

final class BookmarkActionRunnable implements Runnable {
    final Hashtable params;
    final WebPopupDialog.JsBridge parent;

    BookmarkActionRunnable(WebPopupDialog.JsBridge jsBridge, Hashtable hashtable) {
        this.parent = jsBridge;
        this.params = hashtable;
    }

    @Override
    public final void run() {
        // Only the action "added" passes "bookmarkId"; any other action, or a missing one, sends
        // null to the listener.
        this.parent.owner.listener.onBookmarkChanged("added".equals(this.params.get("action")) ? (String) this.params.get("bookmarkId") : null);
    }
}
