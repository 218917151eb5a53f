/*
 * Click listener for an article row's star button that keeps its adapter; clicking takes no
 * action.
 */
package com.evsanor.pressreader.android.rss;

import android.view.View;

final class StarClickListener implements View.OnClickListener {

    final RssListAdapter outer;

    StarClickListener(final RssListAdapter outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(final View v) {
    }
}
