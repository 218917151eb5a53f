/*
 * UI-thread callback run after a follow toggle ends. It sets the row's icon from the item's new
 * state, hides the spinner and shows the icon again. It then copies the follow flag to the
 * matching item in the current list's adapter and redraws that row.
 */
package com.evsanor.pressreader.android;

import android.view.View;

import java.util.List;

final class FollowStateUpdater implements Runnable {
    final FollowToggleClickListener clickListener;

    FollowStateUpdater(FollowToggleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        // i_check shows a followed item and i_plus_gray an unfollowed one.
        this.clickListener.holder.followIcon.setImageResource(this.clickListener.item.followed ? R.drawable.i_check : R.drawable.i_plus_gray);
        this.clickListener.holder.followIcon.setVisibility(View.VISIBLE);
        this.clickListener.holder.progress.setVisibility(View.INVISIBLE);
        // Items are matched by id, not identity, because the adapter may hold a different object
        // for the same opinion. Only the first match is updated and redrawn.
        if (this.clickListener.parent.activity.list.getCurrentList().getAdapter() != null) {
            List<OpinionTrendsActivity.OpinionItem> items = ((OpinionTrendsActivity.OpinionAdapter) this.clickListener.parent.activity.list.getCurrentList().getAdapter()).items;
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).id == this.clickListener.item.id) {
                        items.get(i).followed = this.clickListener.item.followed;
                        this.clickListener.parent.activity.list.getCurrentList().getAdapter().notifyItemChanged(i);
                        return;
                    }
                }
            }
        }
    }
}
