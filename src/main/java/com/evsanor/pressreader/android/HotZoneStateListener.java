/*
 * Listens for hot zone status changes on behalf of the order screen and, when conditions allow,
 * submits a HotZoneInfoTask for the preferred service to the shared task executor.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController;

final class HotZoneStateListener implements HotzoneController.HotzoneListener {
    final NewOrder order;

    HotZoneStateListener(NewOrder newOrder) {
        this.order = newOrder;
    }

    @Override
    public final void onStatusChanged(HotzoneController.HotzoneStatus hotzoneStatus, boolean z) {
        PressReaderApplication.instance.getServiceManager();
        Service preferredService = ServiceReachability.getPreferredService();
        // Submits only when all hold: the activity is not finishing, a preferred service exists
        // and is either the default or has a custom URL, and the status is Active; the boolean
        // argument is not consulted.
        if (!this.order.isFinishing() && preferredService != null && (preferredService.isDefault() || preferredService.hasCustomUrl()) && hotzoneStatus == HotzoneController.HotzoneStatus.Active) {
            PressReaderApplication.instance.getTaskExecutor().submit(new HotZoneInfoTask(this, "getHotZoneInfo", preferredService));
        }
    }
}
