package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.MenuItem2;

/**
 * Closes the toolbar popup, then calls the same accessor as the retry item with false.
 */
final class ArticleViewCancelListener implements MenuItem2.MenuItemClickListener {
    final ArticleView articleView;

    ArticleViewCancelListener(ArticleView articleView) {
        this.articleView = articleView;
    }

    @Override
    public final void onItemClick(MenuItem2 menuItem2, int i) {
        this.articleView.toolbarPopup.dismiss();
        ArticleView.access$3200(this.articleView, false);
    }
}
