/*
 * Menu item whose right icon follows the drawer's secondary items: none when that list is null or
 * empty, the up arrow while they are shown, and the plain arrow otherwise.
 */
package com.evsanor.pressreader.android.view;

import com.evsanor.pressreader.android.R;

final class ExpandableMenuItem extends MenuItem2 {

    final DrawerLayoutEx drawer;

    ExpandableMenuItem(DrawerLayoutEx drawer_, int iconResId_, String title_, String subtitle_, MenuItem2.MenuItemClickListener menuItemClickListener_) {
        super(0, iconResId_, title_, subtitle_, menuItemClickListener_);
        drawer = drawer_;
    }

    @Override
    public final int getRightIconResId() {
        // A null list is handled the same as an empty one; both return resource id 0.
        if (drawer.secondaryItems == null || drawer.secondaryItems.isEmpty()) {
            return 0;
        }
        if (drawer.showSecondaryItems) {
            return R.drawable.lm_publications_arrow_up;
        }
        return R.drawable.lm_publications_arrow;
    }

}
