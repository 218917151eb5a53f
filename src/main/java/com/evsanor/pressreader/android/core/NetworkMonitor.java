/*
 * A static, app-wide helper that queries ConnectivityManager and WifiManager through the
 * application instance on every call. It also keeps a listener list fed by one lazily registered
 * CONNECTIVITY_ACTION receiver. registerListener installs that receiver the first time it is
 * called. Each broadcast makes notifyListeners read the connection state once and pass it to every
 * listener. shutdown clears the list and removes the receiver, so the next registerListener
 * installs it again. The download checks combine the active network type with the Wi-Fi-only
 * setting.
 */
package com.evsanor.pressreader.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evsanor.pressreader.android.PressReaderApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connectivity and Wi-Fi state of the device, and the listeners told when connectivity changes.
 */
public final class NetworkMonitor {

    public interface NetworkStateListener {
        void onConnectivityChanged(boolean connected);
    }

    /**
     * Copy-on-write, so notifyListeners can iterate without the lock while listeners are added or
     * removed, and a listener may unregister itself from inside its callback.
     */
    static final List<NetworkStateListener> listeners = new CopyOnWriteArrayList<NetworkStateListener>();
    /**
     * Non-null exactly while the receiver is registered; it is guarded by the class lock.
     */
    static BroadcastReceiver receiver;

    private NetworkMonitor() {
    }

    static Context context() {
        return PressReaderApplication.instance;
    }

    static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both read as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * True when the device is on a mobile network while the settings allow downloads over Wi-Fi
     * only, i.e. when the current connection may not be used for downloads.
     */
    public static boolean isMobileDataBarred() {
        NetworkInfo info = activeNetwork();
        // Only the mobile type is barred; Wi-Fi and any other connected type pass. Being offline
        // is not barred either, so isNetworkAllowed returns true while offline.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE
                && PressReaderApplication.instance.getSettings().isWifiOnly();
    }

    /**
     * True when the current connection may be used for downloads.
     */
    public static boolean isNetworkAllowed() {
        return !isMobileDataBarred();
    }

    public static synchronized NetworkStateListener registerListener(NetworkStateListener listener) {
        // Null and duplicate listeners are not added, but the receiver is still installed.
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
        if (receiver == null) {
            receiver = new ConnectivityReceiver();
            context().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return listener;
    }

    public static synchronized void unregisterListener(NetworkStateListener listener) {
        // The receiver stays registered even when the list becomes empty; only shutdown removes
        // it.
        listeners.remove(listener);
    }

    public static synchronized void shutdown() {
        listeners.clear();
        if (receiver != null) {
            context().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    static void notifyListeners() {
        // The state is read once, so every listener sees the same value.
        boolean connected = isConnected();
        for (NetworkStateListener listener : listeners)
            listener.onConnectivityChanged(connected);
    }

    static WifiManager wifiManager() {
        // The manager is taken from the application context.
        return (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static String getWifiSsid() {
        WifiManager wm = wifiManager();
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }

    public static String getWifiBssid() {
        WifiManager wm = wifiManager();
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    public static List<ScanResult> getWifiScanResults() {
        WifiManager wm = wifiManager();
        List<ScanResult> results = wm == null ? null : wm.getScanResults();
        // Never returns null: a missing manager or missing results both give an empty list.
        return results == null ? new ArrayList<ScanResult>() : results;
    }

    static final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyListeners();
        }
    }
}
