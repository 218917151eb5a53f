/*
 * On any connectivity change, while observers exist, replaces a pending reload message with one
 * delayed 250 ms, so a burst of changes leads to a single reload.
 */
package com.evsanor.pressreader.android.core.hotzone;

import com.evsanor.pressreader.android.core.NetworkMonitor;

final class ConnectivityListener implements NetworkMonitor.NetworkStateListener {
	
	final HotzoneController controller;
	
	ConnectivityListener(HotzoneController controller) {
		this.controller = controller;
	}

	@Override
	public final void onConnectivityChanged(boolean connected) {
        if (!controller.observers.hasNoObservers()) {
            controller.handler.removeMessages(1);
            controller.handler.sendEmptyMessageDelayed(1, 250);
        }
	}
}
