/*
 * Menu click handler that flips the drawer's showSecondaryItems flag and rebuilds the menu. The
 * arrow from ExpandableMenuItem reads that same flag.
 */
package com.evsanor.pressreader.android.view;

final class ToggleArrowListener implements MenuItem2.MenuItemClickListener {

    final DrawerLayoutEx drawer;

    ToggleArrowListener(DrawerLayoutEx drawer_) {
        drawer = drawer_;
    }

    @Override
    public final void onItemClick(MenuItem2 menuItem, int position) {
        drawer.showSecondaryItems = !drawer.showSecondaryItems;
        drawer.populateMenu();
    }

}
