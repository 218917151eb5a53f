/*
 * Follow button handler for OpinionAdapter rows. It starts a follow toggle for the row's item and
 * passes an OpinionAdapterRefresher to redraw the row when the toggle is done.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class OpinionItemClickListener2 implements View.OnClickListener {
    final OpinionTrendsActivity.OpinionAdapter adapter;
    final OpinionTrendsActivity.OpinionItem item;
    final OpinionTrendsActivity.OpinionRowHolder holder;

    OpinionItemClickListener2(OpinionTrendsActivity.OpinionAdapter adapter, OpinionTrendsActivity.OpinionItem item, OpinionTrendsActivity.OpinionRowHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // No new toggle starts while one for this item is pending. The spinner is shown and the
        // icon hidden only when beginFollowToggle returns true.
        if (!OpinionTrendsActivity.isFollowPending(this.adapter.activity, this.item) && OpinionTrendsActivity.beginFollowToggle(this.adapter.activity, this.item, new OpinionAdapterRefresher(this))) {
            this.holder.progress.setVisibility(View.VISIBLE);
            this.holder.followIcon.setVisibility(View.INVISIBLE);
        }
    }
}
