/*
 * Reads the attributes of the "account-status" start tag into the status holder and into the
 * controller's country code and expiration.
 */
package com.evsanor.pressreader.android.core.hotzone;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController.HotzoneStatus;

import org.xml.sax.Attributes;

final class StatusAttributeListener implements StartElementListener {
		
    final HotspotStatusTask task;
    final ValueHolder<HotzoneStatus> status;

    StatusAttributeListener(HotspotStatusTask task, ValueHolder<HotzoneStatus> status) {
        this.task = task;
        this.status = status;
    }

    @Override
    public final void start(Attributes attributes) {
        // Codes 2 and 3 both map to Busy. Any other code leaves the holder at its prior value, and
        // a missing attribute makes parseInt throw.
        switch (Integer.parseInt(attributes.getValue("sponsorship"))) {
            case 0:
                status.value = HotzoneStatus.NotAvailable;
                break;
            case 1:
                status.value = HotzoneStatus.Active;
                break;
            case 2:
                status.value = HotzoneStatus.Busy;
                break;
            case 3:
                status.value = HotzoneStatus.Busy;
                break;
            case 4:
                status.value = HotzoneStatus.Disabled;
                break;
        }

        // Overwritten on every response; null when the attribute is absent.
        task.controller.countryCode = attributes.getValue("current-country");

        try {
            // A missing or malformed value keeps the previous expiration.
            task.controller.radiantExpiration = Long.parseLong(attributes.getValue("radiant-expiration"));
        } catch (Exception ignored) { }
    }
}
