/*
 * Run on the UI thread to put a title string from the article web view into the title view, then
 * make the title visible.
 */
package com.evsanor.pressreader.android;

final class ArticleTitleRunnable implements java.lang.Runnable {
    final ArticleWebCallback parent;
    final String text;

    @Override
    public final void run() {
        parent.feed.titleView.setText(text);
        parent.feed.setTitleVisible(true);
    }

    ArticleTitleRunnable(ArticleWebCallback articlehtmllistener, String s) {
        parent = articlehtmllistener;
        text = s;
    }
}
