/*
 * Background task that fetches preload data without the preload flag and discards the result.
 */
package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.TaskExecutor.Task;

final class PrefetchTask extends Task {
    final ArticleHtmlController owner;

    PrefetchTask(ArticleHtmlController articleHtmlController, String name) {
        super(name);
        this.owner = articleHtmlController;
    }

    @Override
    public final void run() {
        // Only the call's own effects matter here.
        ServiceApi.getPreloadData(false, owner.service);
    }
}
