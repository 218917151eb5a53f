/*
 * Loads the home feed in the background and sends it to the page once the web view is initialized.
 */
package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.TaskExecutor.Task;

final class HomeFeedTask extends Task {
    final ArticleHtmlController owner;

    HomeFeedTask(ArticleHtmlController articleHtmlController, String name) {
        super(name);
        this.owner = articleHtmlController;
    }

    @Override
    public final void run() {
        try {
            // The preload result is discarded here.
            ServiceApi.getPreloadData(false, owner.service);
            this.owner.homeFeedData = ServiceApi.getTopNewsFeed(owner.service);
        } finally {
            this.owner.homeFeedLoading = false;
            if (this.owner.webViewInitialized) {
                if (this.owner.homeFeedData != null) {
                    // Cleared after sending so the same feed is not delivered twice.
                    this.owner.runJavaScript(String.format("TextViewAPI.putHomeFeedData(%s)", new Object[]{this.owner.homeFeedData.toString()}));
                    this.owner.homeFeedData = null;
                } else {
                    // With no feed, from a null result or a failed fetch, the page is told not to
                    // wait for it and gets null.
                    this.owner.runJavaScript("TextViewAPI.Parameters( { waitForData:{homefeed:false}})");
                    this.owner.runJavaScript("TextViewAPI.putHomeFeedData(null)");
                }
            }
        }
    }
}
