/*
 * Follow button handler on an opinion row. It starts a follow toggle through the activity and
 * gives it a FollowStateUpdater that restores the row when the toggle ends.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class FollowToggleClickListener implements View.OnClickListener {
    final SearchSuggestionsTask2 parent;
    final OpinionTrendsActivity.OpinionItem item;
    final OpinionTrendsActivity.OpinionItemHolder holder;

    FollowToggleClickListener(SearchSuggestionsTask2 parent, OpinionTrendsActivity.OpinionItem item, OpinionTrendsActivity.OpinionItemHolder holder) {
        this.parent = parent;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Ignored while a toggle for this item is in flight. The spinner replaces the icon only
        // when the activity accepts the new toggle.
        if (!OpinionTrendsActivity.isFollowPending(parent.activity, this.item) && OpinionTrendsActivity.beginFollowToggle(parent.activity, this.item, new FollowStateUpdater(this))) {
            this.holder.followIcon.setVisibility(View.INVISIBLE);
            this.holder.progress.setVisibility(View.VISIBLE);
        }
    }
}
