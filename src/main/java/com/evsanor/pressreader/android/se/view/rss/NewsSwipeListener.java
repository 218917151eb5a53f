/*
 * Stores the grid column under each touch-down, x divided by column width, on
 * RssLatestNewsNativeView and returns false so the gallery still handles the touch.
 */
package com.evsanor.pressreader.android.se.view.rss;

import android.view.MotionEvent;
import android.view.View;

final class NewsSwipeListener implements View.OnTouchListener {
    final RssLatestNewsNativeView view;

    NewsSwipeListener(RssLatestNewsNativeView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.touchedColumn = (int)event.getX() / view.columnWidth;
        }

        return false;
    }
}
