/*
 * Measures an article description once it has been laid out and stores its line count per adapter
 * position, so the expand button can be shown or hidden.
 */
package com.evsanor.pressreader.android.rss;

import android.view.View;

final class ItemLayoutListener implements View.OnLayoutChangeListener {

    final RssListAdapter outer;
    final RssListAdapter.ItemHolder holder;
    final int position;

    ItemLayoutListener(final RssListAdapter outer, final RssListAdapter.ItemHolder holder, final int position) {
        this.outer = outer;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        // getLayout() is null until the text is laid out; once it is set, the listener removes
        // itself so the count is recorded only once.
        if (holder.descriptionView.getLayout() != null) {
            holder.descriptionView.removeOnLayoutChangeListener(this);
            outer.expandedLineCounts.put(position, holder.descriptionView.getLayout().getLineCount());
        }
        outer.bindExpandButton(holder, position);
    }
}
