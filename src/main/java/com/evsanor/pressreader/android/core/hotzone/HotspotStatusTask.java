/*
 * Background task that asks the service for the hotzone status of the device's surroundings. It
 * builds a request header from the current Wi-Fi BSSID, the scanned BSSIDs the controller's Bloom
 * filter might contain, and the last ranged beacons. It then sends "get-hotspot-status" and lets
 * parse listeners fill in the status and schedule the next poll. A changed status is stored on the
 * controller and dispatched to observers. reloadScheduled is cleared at the end so that
 * scheduleReload can submit again.
 */
package com.evsanor.pressreader.android.core.hotzone;

import android.net.wifi.ScanResult;
import android.sax.Element;
import android.text.TextUtils;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.DialogHelper;
import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.core.hotzone.HotzoneController.HotzoneStatus;
import com.evsanor.pressreader.android.core.hotzone.bloom.BloomFilter;

import java.math.BigInteger;

import org.altbeacon.beacon.Beacon;

final class HotspotStatusTask extends TaskExecutor.Task {

    final HotzoneController controller;

    HotspotStatusTask(HotzoneController controller, String name) {
        super(name);
        this.controller = controller;
    }

    /**
     * Reads a colon-separated hex MAC as one integer; for example, "00:00:00:00:01:0a" gives 266.
     * An empty, null or unparseable address gives 0.
     */
    private static BigInteger parseMac(String unsignedMac) {
        BigInteger result;
        if (TextUtils.isEmpty(unsignedMac)) {
            return new BigInteger("0");
        } else {
            try {
                result = new BigInteger(unsignedMac.replace(":", ""), 16);
            } catch (Throwable t) {
                t.printStackTrace();
                return new BigInteger("0");
            }

            return result;
        }
    }

    @Override
    public final void run() {
        // Stays NotAvailable unless the response sets it, so a failed request or a missing
        // account-status element yields NotAvailable.
        ValueHolder<HotzoneStatus> statusHolder =
                new ValueHolder<HotzoneStatus>(HotzoneStatus.NotAvailable);

        Service defaultService = ServiceReachability.getPreferredService();

        // The recorded SSID and time let subscribe decide later whether this result is still
        // fresh; the time is taken before the request is sent.
        controller.accountId = NetworkMonitor.getWifiSsid();

        controller.lastUpdateTime = System.currentTimeMillis();

        StringBuilder header = new StringBuilder();

        String macAddress = NetworkMonitor.getWifiBssid();

        BigInteger address = parseMac(macAddress);

        header.append("<CurrentMACAddress>").append(address).append("</CurrentMACAddress>");

        StringBuilder macAddresses = new StringBuilder();

        for (ScanResult scanResult : NetworkMonitor.getWifiScanResults()) {
            address = parseMac(scanResult.BSSID);
            BloomFilter bf = controller.bloomFilter;
            // Only addresses the filter might contain are sent, as decimal strings; before the
            // filter has loaded, none are sent.
            if (bf != null && bf.mightContain(String.valueOf(address).getBytes())) {
                if (macAddresses.length() != 0) {
                    macAddresses.append(",");
                }
                macAddresses.append(address);                
            }            
        }

        if (macAddresses.length() != 0) {
            header.append("<HotSpotMACAddresses>")
                    .append(macAddresses)
                    .append("</HotSpotMACAddresses>");
        }

        // Holds the same monitor as onBeaconsRanged, so the beacon list cannot be swapped while it
        // is read.
        synchronized (controller.beaconSnapshot) {
            for (Beacon beacon : controller.beaconSnapshot.beacons) {
                String xml = String.format("<Beacon uid=\"%s\" major=\"%s\" minor=\"%s\" mac=\"%s\" />",
                        beacon.getId1(), beacon.getId2(), beacon.getId3(),
                        parseMac(beacon.getBluetoothAddress()));

                header.append(xml);
            }
        }

        HttpRequestHelper requestHelper = new HttpRequestHelper("get-hotspot-status")
                .withAuthentication(defaultService, header.toString());

        Element accountStatusElement = requestHelper.responseElement.getChild("account-status");
        accountStatusElement.setStartElementListener(new StatusAttributeListener(this, statusHolder));

        Element callIntervalElement = requestHelper.responseElement.getChild("call-interval");
        callIntervalElement.setEndTextElementListener(new RefreshIntervalListener(this));

        try {
            requestHelper.execute(defaultService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        boolean changed = controller.status != statusHolder.value;

        if (changed) {
            ServiceApi.clearResponseCache();
            controller.status = statusHolder.value;
            // When no observer is there to receive the change, it is kept pending, and the next
            // subscriber gets it with isNotify true.
            controller.pendingNotify = controller.observers.hasNoObservers();
            controller.observers.dispatch(controller.status);
            if (!TextUtils.isEmpty("") && controller.observers.hasNoObservers()) {
                PressReaderApplication.instance.getDialogHelper();
                DialogHelper.showNotification(PressReaderApplication.instance, null, "", "");
            }
        }

        // Cleared even after a failed request, so later reload triggers are not blocked.
        controller.reloadScheduled = false;
    }
}
