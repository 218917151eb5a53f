/*
 * View click handler that calls the drawer's refreshAccount whenever the bound view is tapped,
 * whichever view it is.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;

final class DrawerClickListener implements View.OnClickListener {

    final DrawerLayoutEx drawer;
    
    DrawerClickListener(DrawerLayoutEx drawer_) {
        drawer = drawer_;
    }
    
    @Override
    public final void onClick(View view) {
        drawer.refreshAccount();
    }
    
}
