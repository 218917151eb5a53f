/*
 * Handles events from a web popup opened for an article or a page of the current issue, routing
 * them into NewspaperView. Closing the popup reopens the issue in a new activity, aimed at the
 * article if one was given and otherwise at the page. Other events open the article, a page, a URL
 * or a search, copy the article, or apply comment counts and bookmarks.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;

import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.server.ArticleUtils;
import com.evsanor.pressreader.android.article2.WebPopupDialog;
import com.evsanor.pressreader.android.search.SearchDatabase;

final class IssueSearchResultListener implements WebPopupDialog.PopupCallback {
	final NewspaperView view;
	final Article article;
	final int page;
	
	@Override
	public final void onAdvSearch(SearchDatabase.SearchQuery searchquery) {
    }

    @Override
    public final void onAdvSearchOpen(SearchDatabase.SearchQuery searchquery) {
        // The search opens only in text mode, with an article view present, and for an issue that
        // is neither locked nor a preview; otherwise nothing happens.
        if (PressReaderApplication.instance.getSettings().isTextMode() && view.articleView != null && !view.issue.isLocked() && !view.issue.isPreview()) {
            NewspaperView.prepareArticleView(view);
            view.articleView.showSearch(searchquery);
            view.setArticleViewVisible(true);
        }
    }

    @Override
    public final void onClose() {
        Intent intent = PressReaderApplication.instance.getIntentFactory().createIssueIntent(view.issue.getTitle(), view.issue.getCid(), view.issue.getDateCode(), view.issue.getSourceUrl(), true);
        // A non-null article takes priority over the page number. Request code 3 is the same one
        // NextIssueMenuCallback uses.
        if (article != null)
            intent.putExtra("issue_article_id", article.getArticleId());
        else
            intent.putExtra("issue_page", page);
        view.startActivityForResult(intent, 3);
    }

    @Override
    public final void onDismiss() {
        view.onPopupDismissed();
        // Removes the highlight drawn for this popup's article.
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
        ArticleUtils.copyArticleToClipboard(article);
    }

    @Override
    public final void onSearch(String s) {
    	NewspaperView.searchInArticle(view, article.getId(), s, true);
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

    IssueSearchResultListener(NewspaperView newspaperview, Article article1, int i) {
        view = newspaperview;
        article = article1;
        page = i;
    }
}
