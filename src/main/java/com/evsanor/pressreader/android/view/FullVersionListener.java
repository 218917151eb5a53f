/*
 * Menu click handler that opens the install_fullversion_link string resource with a VIEW intent,
 * started directly from the drawer's context instead of through drawer.startIntent.
 */
package com.evsanor.pressreader.android.view;

import android.content.Intent;
import android.net.Uri;

import com.evsanor.pressreader.android.R;

final class FullVersionListener implements MenuItem2.MenuItemClickListener {

    final DrawerLayoutEx drawer;
    
    FullVersionListener(DrawerLayoutEx drawer_) {
        drawer = drawer_;
    }
    
    @Override
    public final void onItemClick(MenuItem2 menuItem, int position) {
        Intent marketIntent = new Intent("android.intent.action.VIEW").setData(Uri.parse(drawer.getContext().getString(R.string.install_fullversion_link)));
        drawer.getContext().startActivity(marketIntent);
    }

}
