/*
 * Delayed retry of showCommentInput for one article; the dismissed check ends the 250 ms retry
 * loop once the popup has closed.
 */
package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.core.pagedata.Article;

final class ShowCommentRunnable implements Runnable {
    final WebPopupDialog popup;
    final Article article;

    ShowCommentRunnable(WebPopupDialog popup, Article article) {
        this.popup = popup;
        this.article = article;
    }

    @Override
    public final void run() {
        if (!popup.dismissed) {
            popup.showCommentInput(article);
        }
    }
}
