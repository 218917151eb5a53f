/*
 * Runnable wrapping one call to the drawer's reloadMenu, so that the reload can be posted or
 * scheduled.
 */
package com.evsanor.pressreader.android.view;

final class DrawerRefreshRunnable implements Runnable {
    
    final DrawerLayoutEx drawer;
    
    DrawerRefreshRunnable(DrawerLayoutEx drawer_) {
        drawer = drawer_;
    }

    @Override
    public final void run() {
        drawer.reloadMenu();
    }
    
}
