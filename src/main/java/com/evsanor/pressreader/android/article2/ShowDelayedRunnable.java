/*
 * Posted by ShowViewRunnable to make the popup's web view visible after a short delay.
 */
package com.evsanor.pressreader.android.article2;

import android.view.View;

final class ShowDelayedRunnable implements Runnable {
    final ShowViewRunnable parent;

    ShowDelayedRunnable(ShowViewRunnable showViewRunnable) {
        this.parent = showViewRunnable;
    }

    @Override
    public final void run() {
        this.parent.parent.owner.webView.setVisibility(View.VISIBLE);
    }
}
