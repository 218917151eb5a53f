/*
 * On a service reachability change, while observers exist, replaces any pending reload message
 * with one delayed 250 ms, coalescing rapid changes into one reload.
 */
package com.evsanor.pressreader.android.core.hotzone;

import com.evsanor.pressreader.android.core.ServiceReachability;

final class HotzoneRefreshListener implements ServiceReachability.ReachabilityListener {

    final HotzoneController controller;

    HotzoneRefreshListener(HotzoneController controller) {
        this.controller = controller;
    }

    @Override
    public final void onReachabilityChanged() {
        if (!controller.observers.hasNoObservers()) {
            controller.handler.removeMessages(1);
            controller.handler.sendEmptyMessageDelayed(1, 250);
        }
    }
}
