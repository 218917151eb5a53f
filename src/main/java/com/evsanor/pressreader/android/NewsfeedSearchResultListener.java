/*
 * Handles a submitted query from the news feed search: it switches the article controller to
 * Search mode with the query, changes the title to the results heading and hides the action bar,
 * so the results take the screen.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.article2.ArticleHtmlController;
import com.evsanor.pressreader.android.search.SearchController;
import com.evsanor.pressreader.android.search.SearchDatabase;

final class NewsfeedSearchResultListener implements SearchController.SearchResultCallback {
    final Newsfeed newsfeed;

    NewsfeedSearchResultListener(Newsfeed newsfeed) {
        this.newsfeed = newsfeed;
    }

    @Override
    public final boolean onQuery(SearchDatabase.SearchQuery searchQuery) {
        // Opens the results first, then sets the title and hides the search bar.
        this.newsfeed.articleView.getArticleController().showView(ArticleHtmlController.ViewMode.Search, searchQuery);
        this.newsfeed.titleView.setText(R.string.search_results);
        this.newsfeed.searchBar.hide();
        // true marks the search as handled.
        return true;
    }
}
