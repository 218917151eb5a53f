/*
 * Background task that builds the table-of-contents data for TocPagesLoader to send to the page.
 */
package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.core.TaskExecutor.Task;

public final class DataFetchTask extends Task {
    final ArticleHtmlController owner;

    public DataFetchTask(ArticleHtmlController articleHtmlController, String name) {
        super(name);
        this.owner = articleHtmlController;
    }

    @Override
    public final void run() {
        // The pages, the articles and the loaded flag change under the tocState lock, so
        // TocPagesLoader never reads only half of the update.
        synchronized (this.owner.tocState) {
            this.owner.tocState.pages = owner.pageListJson();
            this.owner.tocState.articles = owner.articlesJson();
            // Set last, so loaded is true only once both lists are stored.
            this.owner.tocState.loaded = true;
        }
    }
}
