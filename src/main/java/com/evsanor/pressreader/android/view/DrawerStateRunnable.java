/*
 * Runnable that reloads the drawer menu first, then passes its stored connectivity state to the
 * drawer's network listener if one is set.
 */
package com.evsanor.pressreader.android.view;

final class DrawerStateRunnable implements Runnable {
    
    final DrawerLayoutEx drawer;
    final boolean state;
    
    DrawerStateRunnable(DrawerLayoutEx drawer_, boolean state_) {
        drawer = drawer_;
        state = state_;
    }

    @Override
    public final void run() {
        drawer.reloadMenu();
        if (drawer.networkListener != null) {
            drawer.networkListener.onConnectivityChanged(state);
        }
    }
    
}
