/*
 * A long-click listener that always consumes the event, so the view's own long-press handling
 * never runs.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;

final class ConsumeLongClickListener implements View.OnLongClickListener {
    ConsumeLongClickListener(ArticleTextWebView textView2) {
        textView = textView2;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }

    final ArticleTextWebView textView;
}
