package com.evsanor.pressreader.android.view;

import android.content.Intent;

import com.evsanor.pressreader.android.PressReaderApplication;

/**
 * Opens the favorites screen through the drawer.
 */
final class FavoritesListener implements MenuItem2.MenuItemClickListener {

    final DrawerLayoutEx drawer;

    FavoritesListener(DrawerLayoutEx drawer_) {
        drawer = drawer_;
    }

    @Override
    public final void onItemClick(MenuItem2 menuItem, int position) {
        // The intent comes from the shared factory held by the application instance.
        Intent intent = PressReaderApplication.instance.getIntentFactory().settingsIntent();
        drawer.startIntent(intent);
    }

}
