/*
 * Relays article web view events to Newsfeed. Readiness and script titles are posted through
 * runOnUiThread, while a refresh calls refreshFeedback directly on the calling thread.
 */
package com.evsanor.pressreader.android;

import android.text.TextUtils;

import com.evsanor.pressreader.android.view.ArticleHtmlWebViewRoot;

final class ArticleWebCallback extends ArticleHtmlWebViewRoot.ArticleHtmlListener {
    final Newsfeed feed;

    ArticleWebCallback(Newsfeed newsfeed) {
        feed = newsfeed;
    }

    @Override
    public final void onReady() {
        feed.runOnUiThread(new ArticleReloadRunnable(this));
    }

    @Override
    public final void onRefresh() {
        feed.refreshFeedback();
    }

    @Override
    public final void onScript(String s) {
        // Null or empty script results are dropped, so the title is never blanked.
        if (!TextUtils.isEmpty(s)) {
            feed.runOnUiThread(new ArticleTitleRunnable(this, s));
        }
    }
}
