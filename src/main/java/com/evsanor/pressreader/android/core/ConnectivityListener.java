/*
 * Passes network connectivity changes on to the owning ServiceReachability. It queues a non-forced
 * reachability check only while at least one reachability listener is registered.
 */
package com.evsanor.pressreader.android.core;

final class ConnectivityListener implements NetworkMonitor.NetworkStateListener {
    final ServiceReachability reachability;

    ConnectivityListener(ServiceReachability reachability) {
        this.reachability = reachability;
    }

    @Override
    public final void onConnectivityChanged(boolean connected) {
        if (!this.reachability.listeners.isEmpty()) {
            this.reachability.scheduleCheck(false);
        }
    }
}
