/*
 * Loads a page's word index in the background for a view. Creating a PageIndexLoader submits a
 * task that unpacks the index file from the issue's archive if needed, fills the loader's word
 * list and then redraws the view.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;
import com.evsanor.pressreader.android.core.pagedata.WordList;

import java.io.File;

public final class PageIndexer {
    final View view;
    PageIndexLoader currentTask;

    public PageIndexer(View view) {
        this.view = view;
    }

    final class PageIndexLoader {
        public final PageInfo page;
        /**
         * Read by the background task; if it is set before the task checks it, the index is not
         * stored and no redraw is requested.
         */
        public boolean cancelled;
        /**
         * Null until the background task has read the index file.
         */
        public WordList index;

        public PageIndexLoader(PageInfo page) {
            this.page = page;
            File worldFile = page.issue.libraryItem.getIndexDir();
            File indexFile = page.getWordHighlightFile();
            // Loading starts in the constructor, so each new loader triggers its own background
            // load.
            PressReaderApplication.instance.getTaskExecutor().submit(
                    new WorldFileUnzipTask(this, "PageIndex loadWorldList", PageIndexer.this, worldFile, indexFile));
        }
    }
}
