/*
 * Toolbar popup item handler that passes true to ArticleView.changeZoom, mirroring the handler
 * that passes false; the clicked item and index play no part.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.MenuItem2;

/**
 * Closes the toolbar popup, then makes the article text larger.
 */
final class ArticleViewRetryListener implements MenuItem2.MenuItemClickListener {
    final ArticleView articleView;

    ArticleViewRetryListener(ArticleView articleView) {
        this.articleView = articleView;
    }

    @Override
    public final void onItemClick(MenuItem2 menuItem2, int i) {
        this.articleView.toolbarPopup.dismiss();
        this.articleView.changeZoom(true);
    }
}
