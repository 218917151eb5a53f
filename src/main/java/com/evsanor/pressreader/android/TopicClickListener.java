/*
 * Click handler on a header topic that searches for that topic through the holder's activity.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class TopicClickListener implements View.OnClickListener {
    final OpinionTrendsActivity.OpinionHeaderHolder holder;
    final String topic;

    TopicClickListener(OpinionTrendsActivity.OpinionHeaderHolder holder, String topic) {
        this.holder = holder;
        this.topic = topic;
    }

    @Override
    public final void onClick(View v) {
        // The topic is fixed at construction, and searchTerm receives the holder's activity.
        OpinionTrendsActivity.searchTerm(this.holder.activity, this.topic);
    }
}
