/*
 * Toggles the list menu. It is shown only when the drawer is closed and the menu stub is absent or
 * not visible; in every other case it is hidden.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class LocateButtonClickListener implements View.OnClickListener {
    final HotSpotMapActivity activity;

    LocateButtonClickListener(HotSpotMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 5 is the end-side gravity of the drawer
        if (!this.activity.drawerLayout.drawerLayout.isDrawerOpen(5)) {
            // 0 is View.VISIBLE, so a gone or invisible stub counts as a closed menu.
            if (this.activity.menuStub == null || this.activity.menuStub.getVisibility() != 0) {
                HotSpotMapActivity.showListMenu(this.activity);
                return;
            }
        }
        this.activity.hideListMenu();
    }
}
