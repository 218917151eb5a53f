/*
 * Holds the arguments for a deferred showContextMenu call on the popup dialog and replays them
 * when posted.
 */
package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.core.pagedata.Article;

final class PendingPageLoad implements Runnable {
    final WebPopupDialog owner;
    final Article article;
    final int pageIndex;
    final int pageCount;
    final String token;
    final int mode;

    PendingPageLoad(WebPopupDialog popupDialog, Article article, int pageIndex, int pageCount, String token, int mode) {
        this.owner = popupDialog;
        this.article = article;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.token = token;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Checked at run time, so a dialog dismissed between posting and running opens no menu.
        if (!owner.dismissed) {
            owner.showContextMenu(article, pageIndex, pageCount, token, mode);
        }
    }
}
