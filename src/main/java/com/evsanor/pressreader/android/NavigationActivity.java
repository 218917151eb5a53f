/*
 * Base activity that puts content set through either setContentView overload inside a drawer
 * layout with an action-bar toggle, and adds shared menu items for connectivity, hotzone, profile
 * and exit. Hotzone status reaches it through a StatusListener subscribed to the
 * HotzoneController, which recolors or hides the hotzone icon and may open the hotzone popup. The
 * drawer is built lazily by ensureDrawerInit, which setContentView, onPostCreate and
 * onConfigurationChanged call first, so it must stay safe to call repeatedly. confirmLargeDownload
 * gates downloads behind a Wi-Fi prompt and respects the paused flag, which onPause sets and
 * onResume clears.
 */
package com.evsanor.pressreader.android;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.SupportMenuInflater;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import com.evsanor.pressreader.android.article2.AdjustAlertRunnable;
import com.evsanor.pressreader.android.article2.WebPopupDialog;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.view.DrawerLayoutEx;
import com.evsanor.pressreader.android.view.ProfileMenuItem;

public class NavigationActivity extends SleepTimerActivity {
    /**
     * Set from the menu in onCreateOptionsMenu; while it is null, updateHotzoneIcon does nothing
     * and onStart skips subscribing.
     */
    private MenuItem hotzoneItem;
    /**
     * Action view of the profile menu item, or null when the menu has none; it is refreshed on
     * every resume.
     */
    private ProfileMenuItem profileItem;
    /**
     * The large-download confirmation that is currently shown, kept so onPause can dismiss it and
     * confirmLargeDownload can tell whether one is already up.
     */
    private Dialog dlgConfirmLargeDownload;
    /**
     * Created lazily by showHotzonePopup, and closed and dropped in onStop.
     */
    public WebPopupDialog hotzoneDialog;
    /**
     * Created once in onCreate and passed to every subscribe and unsubscribe call, so the
     * controller always sees the same listener object.
     */
    private HotzoneController.HotzoneListener statusListener;
    /**
     * Null until ensureDrawerInit runs; setBarsVisible and the home handling in
     * onOptionsItemSelected rely on it already being set.
     */
    DrawerLayoutEx drawerLayout;
    public boolean drawerOpen;
    protected ActionBarDrawerToggle drawerToggle;
    /**
     * True between onPause and onResume; while it is set, confirmLargeDownload shows no prompt.
     */
    protected boolean paused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onStart and before the menu is created, so the subscribe calls in
        // both places have a listener to pass.
        statusListener = new StatusListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without a hotzone item there is no icon to update; onCreateOptionsMenu subscribes on its
        // own once the menu exists.
        if (hotzoneItem != null) {
            PressReaderApplication.instance.getHotzoneController().subscribe(statusListener);
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        // The confirmation is dropped on pause without running its action; a later
        // confirmLargeDownload call builds a fresh dialog.
        if (dlgConfirmLargeDownload != null) {
            dlgConfirmLargeDownload.dismiss();
            dlgConfirmLargeDownload = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unsubscribing here covers both subscribe paths; the hotzone popup is closed so it does
        // not outlive the stopped activity.
        PressReaderApplication.instance.getHotzoneController().unsubscribe(statusListener);
        if (hotzoneDialog != null) {
            hotzoneDialog.close();
            hotzoneDialog = null;
        }
    }

    /**
     * Tints the hotzone icon by status: Busy uses hotspot_restricted, Active uses hotspot_active,
     * and any other available status keeps hotspot_inactive. The icon is hidden when status is
     * NotAvailable or the network is down, and an Active status with animate set also opens the
     * popup.
     */
    void updateHotzoneIcon(HotzoneController.HotzoneStatus status, boolean animate) {
        if (hotzoneItem == null) {
            return;
        }
        int colorId;
        if (status == HotzoneController.HotzoneStatus.NotAvailable || !NetworkMonitor.isConnected()) {
            hotzoneItem.setVisible(false);
            return;
        }

        Drawable hotSpotDrawable = getResources().getDrawable(R.drawable.i_hotspot);
        colorId = getResources().getColor(R.color.hotspot_inactive);
        if (status == HotzoneController.HotzoneStatus.Busy) {
            colorId = getResources().getColor(R.color.hotspot_restricted);
        } else if (status == HotzoneController.HotzoneStatus.Active) {
            colorId = getResources().getColor(R.color.hotspot_active);
        }
        // SRC_ATOP paints the color only over the drawable's non-transparent pixels, so the icon
        // keeps its shape.
        hotSpotDrawable.setColorFilter(colorId, PorterDuff.Mode.SRC_ATOP);
        hotzoneItem.setIcon(hotSpotDrawable).setVisible(true);

        if (animate && status == HotzoneController.HotzoneStatus.Active) {
            showHotzonePopup();
        }
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        // Runs each time the options panel is prepared, so the icon follows the controller's
        // current status; animate is false here, so the popup is not opened.
        updateHotzoneIcon(PressReaderApplication.instance.getHotzoneController().status, false);
        return super.onPrepareOptionsPanel(view, menu);
    }

    // Shows the hotzone popup, recreating it when the preferred service has changed.
    private void showHotzonePopup() {
        // Nothing is shown while the activity is finishing.
        if (!isFinishing()) {
            if (hotzoneDialog == null) {
                PressReaderApplication.instance.getServiceManager();
                Service service = ServiceReachability.getPreferredService();
                hotzoneDialog = new WebPopupDialog(this, null, service);
            } else {
                PressReaderApplication.instance.getServiceManager();
                Service preferredService = ServiceReachability.getPreferredService();
                // Services are compared by reference, so any different Service instance replaces
                // the dialog with a new one.
                if (preferredService != hotzoneDialog.service) {
                    hotzoneDialog.close();
                    hotzoneDialog = new WebPopupDialog(this, null, preferredService);
                }
            }
            hotzoneDialog.showHotZone();
        }
    }

    /**
     * Builds the drawer layout once and installs it through super.setContentView, so the overrides
     * below do not call back into themselves. It then enables the home-as-up button and registers
     * the toggle as the drawer listener; later calls return at once because drawerLayout is set.
     */
    protected final void ensureDrawerInit() {
        if (drawerLayout == null) {
            drawerLayout = PressReaderApplication.instance.getIntentFactory().createDrawerLayout(this);
            super.setContentView(drawerLayout);
            getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getDelegate().getSupportActionBar();
            drawerToggle = new DrawerToggle(this, this, drawerLayout.drawerLayout, R.string.btn_ok, R.string.btn_cancel);
            drawerLayout.setDrawerListener(drawerToggle);
        }
    }

    @Override
    public void setContentView(View view) {
        // Ensuring the drawer first means the given layout always goes into the drawer's content
        // area instead of replacing the drawer.
        ensureDrawerInit();
        drawerLayout.setContentLayout(view);
    }

    @Override
    public void setContentView(int layoutResID) {
        ensureDrawerInit();
        drawerLayout.setContentLayout(layoutResID);
    }

    /**
     * Inflates the shared menu and hands the connectivity item to the drawer for its icon. It
     * records the hotzone and profile items, hiding the profile item when the config cannot add an
     * account, and shows exit only when the resource flag and device type allow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean enabled = true;
        new SupportMenuInflater(this).inflate(R.menu.base_menu, menu);
        MenuItem findItem = menu.findItem(R.id.menu_connectivity);
        if (drawerLayout != null) {
            drawerLayout.setConnectivityIcon(findItem);
        }
        hotzoneItem = menu.findItem(R.id.menu_hotzone);
        // Reset on each call, so a menu without a profile item does not keep the view from a
        // previous menu.
        profileItem = null;
        MenuItem findItem2 = menu.findItem(R.id.menu_profile);
        if (findItem2 != null) {
            profileItem = (ProfileMenuItem) MenuItemCompat.getActionView(findItem2);
            if (!PressReaderApplication.instance.getConfig().canAddAccount()) {
                findItem2.setVisible(false);
            }
        }
        // Subscribing here covers the first start, when onStart ran before any hotzone item
        // existed.
        PressReaderApplication.instance.getHotzoneController().subscribe(statusListener);
        // Exit is made visible only when sdk_exit_button is true and the device is a tablet; for
        // example, true on a phone leaves enabled false, and the item keeps its inflated
        // visibility.
        if (getResources().getBoolean(R.bool.sdk_exit_button)) {
            if (!ScreenUtils.isTablet()) {
                enabled = false;
            }
            if (enabled) {
                MenuItem findItem3 = menu.findItem(R.id.menu_exit);
                if (findItem3 != null) {
                    findItem3.setVisible(true);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        paused = false;
        super.onResume();
        // The profile view is refreshed on every resume, so changes made elsewhere appear when the
        // screen returns.
        refreshProfileItem();
    }

    protected final void refreshProfileItem() {
        if (profileItem != null) {
            profileItem.refresh();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ensureDrawerInit();
        // Called after the restored state is applied, so the toggle icon matches whether the
        // drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ensureDrawerInit();
        ActionBarDrawerToggle toggle = drawerToggle;
        // Recomputes the toggle's state after a configuration change and syncs the icon.
        toggle.onConfigurationChanged(newConfig);
        if (hotzoneDialog != null) {
            WebPopupDialog webPopupDialog = hotzoneDialog;
            // For a popup that is showing, an AdjustAlertRunnable for it is posted on the main
            // handler 250 ms later, once the new configuration is in place.
            if (webPopupDialog.isShowing()) {
                MainHandler.initHandler();
                MainHandler.handler.postDelayed(new AdjustAlertRunnable(webPopupDialog), 250);
            }
        }
    }

    /**
     * Home toggles drawers, the connectivity item shows an alert chosen from the network and
     * default-service state, the hotzone item opens the popup, and exit sends a local broadcast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            // The drawer at 8388613 comes first: if its lock mode is 0 and it is open, home closes
            // it and returns.
            if (drawerLayout.drawerLayout.getDrawerLockMode(8388613) == 0 && drawerLayout.drawerLayout.isDrawerOpen(8388613)) {
                drawerLayout.drawerLayout.closeDrawer(8388613);
                return true;
            } else if (drawerLayout.drawerLayout.getDrawerLockMode(8388611) == 0) {
                if (drawerLayout.drawerLayout.isDrawerOpen(8388611)) {
                    drawerLayout.drawerLayout.closeDrawer(8388611);
                    return true;
                }
                drawerLayout.drawerLayout.openDrawer(8388611);
                return true;
            }
        }
        if (item.getItemId() == R.id.menu_connectivity) {
            if (!NetworkMonitor.isConnected()) {
                new AlertDialog.Builder(this).setTitle(R.string.error_problem_internet_connection).setMessage(R.string.error_connection).setCancelable(true).setPositiveButton(R.string.btn_ok, new DismissClickListener(this)).setNeutralButton(R.string.main_settings, new OpenWirelessSettingsListener(this)).show();
            } else {
                Service defaultService = ServiceRepository.getDefaultService();
                // The network is up but the default service is missing or disabled. A missing or
                // paid service gets the reset-activation offer, while a disabled unpaid one is
                // asked to sign in again. With an enabled default service, only the connectivity
                // icon's visibility is refreshed.
                if (defaultService == null || !defaultService.enabled) {
                    if (defaultService == null || defaultService.isPaid()) {
                        new AlertDialog.Builder(this).setTitle(R.string.error_access_account).setMessage(R.string.error_please_reset_activation).setCancelable(true).setOnCancelListener(new ResetCancelListener(this)).setNegativeButton(R.string.btn_cancel, new CancelClickListener(this)).setPositiveButton(R.string.reset_activation, new ResetActivationListener(this, defaultService)).show();
                    } else {
                        new AlertDialog.Builder(this).setTitle(R.string.error_access_account).setMessage(R.string.error_auhtorize_one_more_time).setCancelable(true).setOnCancelListener(new DismissOnCancelListener(this)).setNegativeButton(R.string.btn_cancel, new CancelDialogListener2(this)).setPositiveButton(R.string.sing_in, new OpenSignInListener(this)).show();
                    }
                } else if (drawerLayout != null) {
                    drawerLayout.setConnectivityIconVisibility();
                }
            }
        } else if (item.getItemId() == R.id.menu_hotzone) {
            showHotzonePopup();
        } else if (item.getItemId() == R.id.menu_exit) {
            // The exit request goes out through LocalBroadcastManager, so only receivers
            // registered with it inside this app receive it.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("PR.SDK_EXIT_APP"));
        }
        // Every item except the home cases above also reaches the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows or hides the action bar and pads the drawer's top by computeInsets(...).top; with the
     * base computeInsets that padding is 0.
     */
    public void setBarsVisible(boolean userInteraction) {
        Rect computeInsets = computeInsets(userInteraction);
        if (userInteraction) {
            getDelegate().getSupportActionBar().show();
        } else {
            getDelegate().getSupportActionBar().hide();
        }
        drawerLayout.setPaddingTop(computeInsets.top);
    }

    /**
     * Hook for subclasses; the default Rect has all sides set to 0.
     */
    protected Rect computeInsets(boolean userInteraction) {
        return new Rect();
    }

    // Asks before a large download on a mobile network; otherwise runs the action right away.
    public final boolean confirmLargeDownload(Runnable action) {
        // Returns true only when a prompt was shown; in every other case the action runs at once
        // and false is returned.
        boolean confirming = false;
        if (!isFinishing() && !paused) {
            // If a confirmation is already showing, it is left as it is, and this call runs its
            // own action immediately without a second prompt.
            if (dlgConfirmLargeDownload == null || !dlgConfirmLargeDownload.isShowing()) {
                if (dlgConfirmLargeDownload != null) {
                    dlgConfirmLargeDownload.dismiss();
                    dlgConfirmLargeDownload = null;
                }
                // No prompt when a data-access Wi-Fi setting already exists, or when
                // getNetworkInfo(0) returns null.
                if (!PressReaderApplication.instance.getSettings().hasDataAccessWifiSetting()) {
                    if (((ConnectivityManager) getSystemService("connectivity")).getNetworkInfo(0) != null) {
                        // A prompt appears when wifi-only is off or mobile data is barred; for
                        // example, wifi-only on and not barred means no prompt, and the action
                        // runs.
                        if (!PressReaderApplication.instance.getSettings().isWifiOnly() || NetworkMonitor.isMobileDataBarred()) {
                            View inflate = LayoutInflater.from(this).inflate(R.layout.download_using_wifi_only, null);
                            CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.checkbox);
                            checkBox.setChecked(PressReaderApplication.instance.getSettings().isWifiOnly());
                            // The dialog ignores back, and its Proceed button goes to
                            // WifiOnlyConfirmListener, which saves the checkbox and runs the
                            // action.
                            this.dlgConfirmLargeDownload = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Pressreader_Light)).setCancelable(false).setTitle(R.string.downloading_large_file).setView(inflate).setPositiveButton(R.string.proceed, new WifiOnlyConfirmListener(this, checkBox, action)).create();
                            this.dlgConfirmLargeDownload.show();
                            confirming = true;
                        }
                    }
                }
            }
        }
        if (!confirming) {
            action.run();
        }
        return confirming;
    }
}
