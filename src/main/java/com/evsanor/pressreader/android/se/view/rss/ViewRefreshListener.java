/*
 * On notification, posts a ReloadTask to the view's handler, so loadContent runs on that handler's
 * thread.
 */
package com.evsanor.pressreader.android.se.view.rss;

final class ViewRefreshListener implements BaseRssView.RefreshListener {
    final BaseRssView view;

    ViewRefreshListener(BaseRssView view) {
        this.view = view;
    }

    @Override
    public final void onRefresh() {
        view.handler.post(new ReloadTask(view));
    }
}
