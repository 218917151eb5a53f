package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.OrderFlow;

/**
 * Cancel callback that only forwards to an ArticleView accessor; the name is kept as it stands.
 */
final class ArticleRefreshCallback implements OrderFlow.CancelCallback {
    final ArticleView articleView;

    ArticleRefreshCallback(ArticleView articleView) {
        this.articleView = articleView;
    }

    @Override
    public final void onCancel() {
        ArticleView.access$5100(articleView);
    }
}
