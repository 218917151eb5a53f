package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.OrderFlow;

/**
 * Cancel callback that only asks the ArticleView to refresh.
 */
final class ArticleRefreshCallback implements OrderFlow.CancelCallback {
    final ArticleView articleView;

    ArticleRefreshCallback(ArticleView articleView) {
        this.articleView = articleView;
    }

    @Override
    public final void onCancel() {
        articleView.refresh();
    }
}
