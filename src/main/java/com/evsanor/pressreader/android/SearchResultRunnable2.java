package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.search.SearchDatabase;

final class SearchResultRunnable2 implements java.lang.Runnable {
	final NewspaperView view;
	final SearchDatabase.SearchQuery result;
	
    @Override
    public final void run() {
        // Assumes articleView is non-null; the query is applied before the view is shown.
        view.articleView.showSearch(result);
        view.setArticleViewVisible(true);
    }

    SearchResultRunnable2(NewspaperView newspaperview, SearchDatabase.SearchQuery searchquery) {
        view = newspaperview;
        result = searchquery;
    }
}
