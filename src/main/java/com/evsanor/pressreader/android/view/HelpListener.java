/*
 * Menu click handler that starts the intent from the static IntentFactory.blogIntent through
 * drawer.startIntent, ignoring the clicked item and position. Like the other drawer listeners, it
 * hands the launch to the drawer.
 */
package com.evsanor.pressreader.android.view;

import android.content.Intent;

import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.PressReaderApplication;

final class HelpListener implements MenuItem2.MenuItemClickListener {

    final DrawerLayoutEx drawer;

    HelpListener(DrawerLayoutEx drawer_) {
        drawer = drawer_;
    }

    @Override
    public final void onItemClick(MenuItem2 menuItem, int position) {
        PressReaderApplication.instance.getIntentFactory();
        Intent intent = IntentFactory.blogIntent();
        drawer.startIntent(intent);
    }

}
