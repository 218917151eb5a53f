/*
 * Focus listener with the same effect as SearchFocusListener: focus gained queues message 1239932
 * on the activity's handler, and focus lost drops any copy still waiting.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class SearchFocusListener2 implements android.view.View.OnFocusChangeListener {

    SearchFocusListener2(HotSpotMapActivity hotspotmapactivity) {
        super();
        activity = hotspotmapactivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus) {
            activity.handler.sendEmptyMessage(1239932);
        } else {
            activity.handler.removeMessages(1239932, null);
        }
    }

    final HotSpotMapActivity activity;
}
