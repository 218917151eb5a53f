/*
 * Run on the UI thread once the article web view is ready. Unless the activity is finishing, it
 * hides the progress indicator and then shows the content.
 */
package com.evsanor.pressreader.android;

final class ArticleReloadRunnable implements java.lang.Runnable {
    final ArticleWebCallback parent;

    @Override
    public final void run() {
        if (!parent.feed.isFinishing()) {
            parent.feed.hideProgress();
            parent.feed.showContent();
        }
    }

    ArticleReloadRunnable(ArticleWebCallback articlehtmllistener) {
        parent = articlehtmllistener;
    }
}
