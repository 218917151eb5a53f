/*
 * Routes popup events from the article's WebPopupDialog to the ArticleView. The advanced-search,
 * dismiss, open-page and show-URL events do nothing here.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;

import com.evsanor.pressreader.android.article2.WebPopupDialog;
import com.evsanor.pressreader.android.core.server.ArticleUtils;
import com.evsanor.pressreader.android.search.SearchDatabase;

final class ArticleNavigationListener implements WebPopupDialog.PopupCallback {
    final ArticleView articleView;

    ArticleNavigationListener(ArticleView articleView2) {
        this.articleView = articleView2;
    }

    @Override
    public final void onAdvSearch(SearchDatabase.SearchQuery searchQuery) {
    }

    @Override
    public final void onAdvSearchOpen(SearchDatabase.SearchQuery searchQuery) {
    }

    @Override
    public final void onClose() {
        this.articleView.closePopup();
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onHotZone() {
        // Stops audio, then returns the current article's page number under result code 0
        // (RESULT_CANCELED) and closes the screen.
        this.articleView.stopPlayback();
        this.articleView.setResult(0, new Intent().putExtra("com.evsanor.pressreader.android.PageNumber", this.articleView.article.page.pageNumber));
        this.articleView.finish();
    }

    @Override
    public final void onOpenPage(String str, int i) {
    }

    @Override
    public final void onRefresh() {
        // The refresh event copies the current article to the clipboard rather than reloading
        // anything.
        ArticleUtils.copyArticleToClipboard(this.articleView.article);
    }

    @Override
    public final void onSearch(String str) {
        // Only stores the search text on the article; no search is run here.
        this.articleView.article.searchText = str;
    }

    @Override
    public final void onShowUrl(String str) {
    }
}
