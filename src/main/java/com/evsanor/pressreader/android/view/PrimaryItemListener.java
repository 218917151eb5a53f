/*
 * Menu click handler that starts the intent from the intent factory's localStoreIntent through
 * drawer.startIntent. The clicked item and position are not consulted.
 */
package com.evsanor.pressreader.android.view;

import android.content.Intent;

import com.evsanor.pressreader.android.PressReaderApplication;

final class PrimaryItemListener implements MenuItem2.MenuItemClickListener {

    final DrawerLayoutEx drawer;
    
    PrimaryItemListener(DrawerLayoutEx drawer_) {
        drawer = drawer_;
    }
    
    @Override
    public final void onItemClick(MenuItem2 menuItem, int position) {
        Intent intent = PressReaderApplication.instance.getIntentFactory().localStoreIntent();
        drawer.startIntent(intent);
    }
    
}
