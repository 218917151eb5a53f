/*
 * Handler for the map activity: message code 1239932 runs HotSpotMapActivity.startNearbyTask, and
 * every message, that code included, then goes on to the base Handler.
 */
package com.evsanor.pressreader.android;

import android.os.Handler;
import android.os.Message;

final class HotSpotMapHandler extends Handler {

    final HotSpotMapActivity hotSpotMap;

    HotSpotMapHandler(HotSpotMapActivity activity) {
        hotSpotMap = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1239932) {
            HotSpotMapActivity.startNearbyTask(hotSpotMap);
        }
        super.handleMessage(msg);
    }
}
