/*
 * Click handler that opens the link stored on an opinion row through the activity's openLink
 * helper.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class OpinionLinkClickListener implements View.OnClickListener {
    final OpinionTrendsActivity.OpinionRowHolder holder;
    final OpinionTrendsActivity activity;

    OpinionLinkClickListener(OpinionTrendsActivity.OpinionRowHolder holder, OpinionTrendsActivity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Reads holder.link at click time, not when the listener is created.
        OpinionTrendsActivity.openLink(this.holder.activity, this.holder.link);
    }
}
