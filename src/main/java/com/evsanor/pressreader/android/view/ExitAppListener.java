/*
 * Menu click handler that sends a "PR.SDK_EXIT_APP" broadcast through LocalBroadcastManager, so
 * only receivers registered in this app's process get it.
 */
package com.evsanor.pressreader.android.view;

import android.content.Intent;

final class ExitAppListener implements MenuItem2.MenuItemClickListener {

    final DrawerLayoutEx drawer;
    
    ExitAppListener(DrawerLayoutEx drawer_) {
        drawer = drawer_;
    }
    
    @Override
    public final void onItemClick(MenuItem2 menuItem, int position) {
        android.support.v4.content.LocalBroadcastManager.getInstance(drawer.getContext()).sendBroadcast(new Intent("PR.SDK_EXIT_APP"));
    }

}
