/*
 * Click listener for a row's expand button that keeps the ExpandRunnable which attached it;
 * clicking takes no action.
 */
package com.evsanor.pressreader.android.rss;

import android.view.View;

final class ExpandButtonListener implements View.OnClickListener {

    final ExpandRunnable runnable;

    ExpandButtonListener(final ExpandRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onClick(final View v) {
    }
}
