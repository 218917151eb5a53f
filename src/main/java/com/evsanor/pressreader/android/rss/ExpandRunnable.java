/*
 * Posted to a row's expand button, it shows the button only when the description's recorded line
 * count is 5 or more, and it attaches an ExpandButtonListener.
 */
package com.evsanor.pressreader.android.rss;

import android.view.View;

final class ExpandRunnable implements Runnable {

    final RssListAdapter outer;
    final RssListAdapter.ItemHolder holder;
    final int position;

    ExpandRunnable(final RssListAdapter outer, final RssListAdapter.ItemHolder holder, final int position) {
        this.outer = outer;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void run() {
        final Integer lines = outer.expandedLineCounts.get(position);
        // bindExpandButton posts this only after a count is stored for the position; for example,
        // 4 lines hides the button and 5 shows it.
        holder.expandButton.setVisibility(lines >= 5 ? View.VISIBLE : View.GONE);
        holder.expandButton.setOnClickListener(new ExpandButtonListener(this));
    }
}
