/*
 * Runnable that calls the view's loadContent on whichever thread runs it.
 */
package com.evsanor.pressreader.android.se.view.rss;

final class ReloadTask implements Runnable {
    final BaseRssView view;

    ReloadTask(BaseRssView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.loadContent();
    }
}
