/*
 * Background task that flips one opinion's follow state on the server and mirrors the change in
 * the local item. It chooses follow or unfollow from the item's current state and clears the
 * item's pending mark in the activity. It then posts onDone to the UI thread unless the task was
 * cancelled or the activity is finishing.
 */
package com.evsanor.pressreader.android;

import com.google.gson.JsonElement;

import com.evsanor.pressreader.android.core.JsonWebService;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.TaskExecutor;

import java.util.Locale;

final class FollowOpinionRequest extends TaskExecutor.Task {
    final OpinionTrendsActivity activity;
    final OpinionTrendsActivity.OpinionItem item;
    final boolean countsChanged;
    final Runnable onDone;

    FollowOpinionRequest(OpinionTrendsActivity activity, String key, OpinionTrendsActivity.OpinionItem item, boolean countsChanged, Runnable onDone) {
        super(key);
        this.activity = activity;
        this.item = item;
        this.countsChanged = countsChanged;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        // The endpoint is picked from the state before the toggle, so a followed item is
        // unfollowed.
        JsonWebService j = new JsonWebService(this.item.followed ? "Opinions/UnFollowOpinionAsync" : "Opinions/FollowOpinionAsync");
        Object[] objArr = new Object[]{Long.valueOf(this.item.id)};
        j.stringBody = String.format(Locale.US, "{OpinionId: %s}", objArr);
        JsonElement r = j.execute(ServiceRepository.getDefaultService());
        // Removed before the result is checked, so the pending mark also clears when the request
        // fails.
        this.activity.pendingFollows.remove(this.item.id);
        // A null response counts as failure and leaves the item unchanged. Example: followed=false
        // and followers=10 become followed=true and followers=11, and trend grows by 1 only when
        // countsChanged is set.
        if (r != null) {
            this.item.followed = !this.item.followed;
            this.item.followers += this.item.followed ? 1 : -1;
            if (this.countsChanged) {
                this.item.trend += this.item.followed ? 1 : -1;
            }
        }
        if (!this.cancelled.get() && !this.activity.isFinishing()) {
            this.activity.runOnUiThread(this.onDone);
        }
    }
}
