/*
 * Click handler for the drawer's online menu item. It asks the application's intent factory for a
 * web viewer intent for the settings' online URL and has the drawer start it; the clicked item and
 * its position are ignored.
 */
package com.evsanor.pressreader.android.ui.view;

import android.content.Intent;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.se.AppSettings;
import com.evsanor.pressreader.android.view.MenuItem2;

final class DrawerItemClickListener implements MenuItem2.MenuItemClickListener {

    final AppSettings host;
    final DrawerLayoutEx drawerLayout;

    DrawerItemClickListener(DrawerLayoutEx drawerLayout, AppSettings host) {
        this.drawerLayout = drawerLayout;
        this.host = host;
    }

    @Override
    public final void onItemClick(MenuItem2 item, int position) {
        IntentFactory factory = PressReaderApplication.instance.getIntentFactory();
        Intent intent = factory.webViewerIntent(this.host.onlineUrl);
        this.drawerLayout.startIntent(intent);
    }
}
