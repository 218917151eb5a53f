/*
 * On a click, posts message 1239932 to the activity's handler at once, but only when the clicked
 * view currently has focus.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class HotSpotMapFocusClickListener implements View.OnClickListener {

    final HotSpotMapActivity hotSpotMap;

    HotSpotMapFocusClickListener(HotSpotMapActivity activity) {
        hotSpotMap = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view.hasFocus()) {
            hotSpotMap.handler.sendEmptyMessage(1239932);
        }
    }
}
