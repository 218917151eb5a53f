/*
 * Handles events from a web popup shown for one article, routing them into NewspaperView. Closing,
 * refresh and search events do nothing here. The others open the article, a page, a URL or an
 * advanced search, clear the highlight, or apply comment counts and bookmarks.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.article2.WebPopupDialog;
import com.evsanor.pressreader.android.search.SearchDatabase;

final class SearchResultListener3 implements WebPopupDialog.PopupCallback {
	final NewspaperView view;
	final Article article;
	
	@Override
	public final void onAdvSearch(SearchDatabase.SearchQuery searchquery) {
    }

    @Override
    public final void onAdvSearchOpen(SearchDatabase.SearchQuery searchquery) {
        // Opens the search only in text mode, with an article view present, and for an issue
        // neither locked nor a preview.
        if (PressReaderApplication.instance.getSettings().isTextMode() && view.articleView != null && !view.issue.isLocked() && !view.issue.isPreview()) {
            NewspaperView.prepareArticleView(view);
            view.articleView.showSearch(searchquery);
            view.setArticleViewVisible(true);
        }
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onDismiss() {
        view.onPopupDismissed();
        // Clears this article's highlight once the popup goes away.
        view.renderView.setHighlightCurrentArticle(false, article);
    }

    @Override
    public final void onHotZone() {
        view.openArticle(article);
    }

    @Override
    public final void onOpenPage(String s, int i) {
    	NewspaperView.openPage(view, s, i);
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onSearch(String s) {
    }

    @Override
    public final void onShowUrl(String s) {
        if (view.articleView != null)
            view.articleView.showOpinion(s);
    }

    @Override
    public final void onArticleCount(String articleId, int count) {
        NewspaperView.applyCommentsCount(view, articleId, count);
    }

    @Override
    public final void onBookmarkChanged(String bookmarkId) {
        // The popup reports for its own article; an open text view is told too.
        NewspaperView.applyBookmark(view, article.getArticleId(), bookmarkId, true);
    }

    SearchResultListener3(NewspaperView newspaperview, Article article1) {
        view = newspaperview;
        article = article1;
    }
}
