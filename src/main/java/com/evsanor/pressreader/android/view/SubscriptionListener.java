/*
 * Menu click handler that starts the intent from the intent factory's myLibraryIntent through
 * drawer.startIntent, without using the clicked item or position.
 */
package com.evsanor.pressreader.android.view;

import android.content.Intent;

import com.evsanor.pressreader.android.PressReaderApplication;

final class SubscriptionListener implements MenuItem2.MenuItemClickListener {

    final DrawerLayoutEx drawer;
    
    SubscriptionListener(DrawerLayoutEx drawer_) {
        drawer = drawer_;
    }
    
    @Override
    public final void onItemClick(MenuItem2 menuItem, int position) {
        Intent intent = PressReaderApplication.instance.getIntentFactory().myLibraryIntent();
        drawer.startIntent(intent);
    }
    
}
