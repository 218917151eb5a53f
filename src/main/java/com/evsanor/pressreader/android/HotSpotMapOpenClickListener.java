/*
 * On a click, the map activity starts the intent that IntentFactory.webUrlIntent builds for the
 * key "HotSpotMap".
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class HotSpotMapOpenClickListener implements View.OnClickListener {

    final HotSpotMapActivity hotSpotMap;

    HotSpotMapOpenClickListener(HotSpotMapActivity activity) {
        hotSpotMap = activity;
    }

    @Override
    public final void onClick(View view) {
        PressReaderApplication.instance.getIntentFactory();
        hotSpotMap.startActivity(IntentFactory.webUrlIntent("HotSpotMap"));
    }
}
