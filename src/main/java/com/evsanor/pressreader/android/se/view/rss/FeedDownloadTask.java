/*
 * Downloads the feed from BaseRssView.sConfigValue into the view's cache file, and the shared
 * loading flag lets only one download run at a time. Afterwards it refreshes this view, then the
 * single callback left waiting.
 */
package com.evsanor.pressreader.android.se.view.rss;

import com.evsanor.pressreader.android.core.HttpRequestHelper;

/**
 * Downloads the feed into the shared cache file, then reloads the view and any view that waited
 * for this download. Started on its own thread.
 */
final class FeedDownloadTask implements Runnable {
    final BaseRssView view;

    FeedDownloadTask(BaseRssView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Only one download runs at a time across all RSS views; a view arriving meanwhile waits
        // through pendingCallback.
        if (!BaseRssView.loading.compareAndSet(false, true)) {
            BaseRssView.waitForDownload(new ViewRefreshListener(view));
            return;
        }
        try {
            HttpRequestHelper.downloadFile(BaseRssView.sConfigValue, view.getRssCacheFile());
        } finally {
            // Cleared in finally so a failed download never leaves the flag stuck; an exception
            // still skips both refreshes below.
            BaseRssView.loading.set(false);
        }
        new ViewRefreshListener(view).onRefresh();
        BaseRssView.RefreshListener waiting = BaseRssView.pendingCallback;
        BaseRssView.pendingCallback = null;
        if (waiting != null) {
            waiting.onRefresh();
        }
    }
}
