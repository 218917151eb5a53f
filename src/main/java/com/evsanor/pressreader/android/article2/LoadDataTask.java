/*
 * Background task that runs the controller's text-view setup.
 */
package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.core.TaskExecutor.Task;

final class LoadDataTask extends Task {
    final ArticleHtmlController owner;

    LoadDataTask(ArticleHtmlController articleHtmlController, String name) {
        super(name);
        this.owner = articleHtmlController;
    }

    @Override
    public final void run() {
        try {
            owner.configureTextView();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
