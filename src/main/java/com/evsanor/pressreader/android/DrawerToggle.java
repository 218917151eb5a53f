/*
 * Action bar drawer toggle for NavigationActivity that mirrors the drawer's open state into the
 * activity's drawerOpen flag.
 */
package com.evsanor.pressreader.android;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

final class DrawerToggle extends ActionBarDrawerToggle {
    final NavigationActivity activity;

    DrawerToggle(NavigationActivity navigationActivity, Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
        super(activity, drawerLayout, openDescription, closeDescription);
        this.activity = navigationActivity;
    }

    @Override
    public final void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
        // Opening also reloads the drawer menu and shows the drawer's tooltip with a delay of 0.
        activity.drawerOpen = true;
        activity.drawerLayout.reloadMenu();
        activity.drawerLayout.tooltipDelegate.show(0L);
    }

    @Override
    public final void onDrawerClosed(View view) {
        // The flag is cleared before the superclass call, so anything that call triggers already
        // sees the drawer as closed.
        activity.drawerOpen = false;
        super.onDrawerClosed(view);
    }
}
