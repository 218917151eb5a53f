/*
 * Runnable that switches the controller to a chosen view mode with a search query, both captured
 * when it is posted.
 */
package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.search.SearchDatabase.SearchQuery;

final class PublishResultRunnable implements Runnable {
    final ArticleHtmlController owner;
    final ArticleHtmlController.ViewMode section;
    final SearchQuery results;

    PublishResultRunnable(ArticleHtmlController articleHtmlController, ArticleHtmlController.ViewMode viewMode, SearchQuery searchQuery) {
        this.owner = articleHtmlController;
        this.section = viewMode;
        this.results = searchQuery;
    }

    @Override
    public final void run() {
        // Both values come from construction time, not from the controller's state when this runs.
        this.owner.showView(this.section, this.results);
    }
}
