/*
 * Menu click handler that starts the intent from the intent factory's accountEntryIntent through
 * drawer.startIntent, ignoring which item and position were clicked.
 */
package com.evsanor.pressreader.android.view;

import android.content.Intent;

import com.evsanor.pressreader.android.PressReaderApplication;

final class RecentListener implements MenuItem2.MenuItemClickListener {

    final DrawerLayoutEx drawer;

    RecentListener(DrawerLayoutEx drawer_) {
        drawer = drawer_;
    }

    @Override
    public final void onItemClick(MenuItem2 menuItem, int position) {
        Intent intent = PressReaderApplication.instance.getIntentFactory().accountEntryIntent();
        drawer.startIntent(intent);
    }

}
