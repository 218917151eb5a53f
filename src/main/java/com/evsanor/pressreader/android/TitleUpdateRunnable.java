/*
 * UI-thread step that sets the activity title from page script and then refreshes the title bar.
 */
package com.evsanor.pressreader.android;

final class TitleUpdateRunnable implements Runnable {
    final OpinionTrendsWebCallback parent;
    final String title;

    TitleUpdateRunnable(OpinionTrendsWebCallback parent, String title) {
        this.parent = parent;
        this.title = title;
    }

    @Override
    public final void run() {
        this.parent.activity.setTitle(this.title);
        this.parent.activity.updateTitleBar(true);
    }
}
