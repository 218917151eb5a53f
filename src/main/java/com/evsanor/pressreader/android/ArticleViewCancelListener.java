/*
 * Toolbar popup item handler that passes false to ArticleView.changeZoom, the reverse of the
 * handler that passes true; the clicked item and index are ignored.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.MenuItem2;

/**
 * Closes the toolbar popup, then makes the article text smaller.
 */
final class ArticleViewCancelListener implements MenuItem2.MenuItemClickListener {
    final ArticleView articleView;

    ArticleViewCancelListener(ArticleView articleView) {
        this.articleView = articleView;
    }

    @Override
    public final void onItemClick(MenuItem2 menuItem2, int i) {
        this.articleView.toolbarPopup.dismiss();
        this.articleView.changeZoom(false);
    }
}
