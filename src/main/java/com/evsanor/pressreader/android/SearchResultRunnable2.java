package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.search.SearchDatabase;

final class SearchResultRunnable2 implements java.lang.Runnable {
	final NewspaperView view;
	final SearchDatabase.SearchQuery result;
	
    @Override
    public final void run() {
        // Assumes articleView is non-null; its controller is set up on the first query, then the
        // query is applied before the view is shown.
        if (view.articleView.getArticleController() == null) {
            NewspaperView.prepareArticleView(view);
        }
        view.articleView.showSearch(result);
        view.setArticleViewVisible(true);
    }

    SearchResultRunnable2(NewspaperView newspaperview, SearchDatabase.SearchQuery searchquery) {
        view = newspaperview;
        result = searchquery;
    }
}
