/*
 * Listener for the activity's article web view. It sets the opinion trends title when an article
 * is shown, re-shows the article view on refresh, and applies a title sent from page script.
 */
package com.evsanor.pressreader.android;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.view.ArticleHtmlWebViewRoot;

final class OpinionTrendsWebCallback extends ArticleHtmlWebViewRoot.ArticleHtmlListener {
    final OpinionTrendsActivity activity;

    OpinionTrendsWebCallback(OpinionTrendsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onShowArticle(Article article, boolean isFirst, boolean viewOriginal) {
        this.activity.setTitle(R.string.opinion_trends);
    }

    @Override
    public final void onRefresh() {
        // articleView may be null; in that case a refresh does nothing.
        if (this.activity.articleView != null) {
            this.activity.articleView.hideAndShow(false, false);
        }
    }

    @Override
    public final void onScript(String title) {
        // Empty or null titles are ignored. The update goes through runOnUiThread, which runs it
        // at once when already on the UI thread and queues it otherwise.
        if (!TextUtils.isEmpty(title)) {
            this.activity.runOnUiThread(new TitleUpdateRunnable(this, title));
        }
    }
}
