/*
 * Ranges Bluetooth beacons through the AltBeacon library. The constructor sets the parsers of the
 * application-wide BeaconManager. Once that manager is bound to this consumer,
 * onBeaconServiceConnect starts ranging a wildcard region and registers this object as range
 * notifier. Each ranging callback copies the beacons into a list and hands it to the optional
 * listener, then to the application's hotzone controller. The service binding that BeaconConsumer
 * requires goes through the application context.
 */
package com.evsanor.pressreader.android.core.hotzone;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;

import com.evsanor.pressreader.android.PressReaderApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.AltBeaconParser;
import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

final class BeaconScanner implements BeaconConsumer, RangeNotifier {
	
	BeaconRangeListener listener;
    final BeaconManager beaconManager;

    /**
     * True only outside offline mode, on API level 18 or higher, and when the device reports
     * Bluetooth LE support.
     */
    public static boolean isSupported() {
        return !PressReaderApplication.instance.getConfig().isOfflineMode()
                && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
                && PressReaderApplication.instance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public BeaconScanner(Context applicationContext) {
        beaconManager = BeaconManager.getInstanceForApplication(applicationContext);
        // Clearing drops the manager's default parsers, so only the two added below decode
        // advertisements.
        beaconManager.getBeaconParsers().clear();
        beaconManager.getBeaconParsers().add(new AltBeaconParser());
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
    }

    @Override
    public final void onBeaconServiceConnect() {
        // Null identifiers act as wildcards, so the region matches every beacon in range.
        Region region = new Region("PR-beacons", null, null, null);
        try {
            beaconManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // The notifier is set even when starting ranging threw, since that exception is only
        // printed.
        beaconManager.setRangeNotifier(this);
    }

    @Override
    public final Context getApplicationContext() {
        return PressReaderApplication.instance;
    }

    @Override
    public final void unbindService(ServiceConnection connection) {
        getApplicationContext().unbindService(connection);
    }

    @Override
    public final boolean bindService(Intent intent, ServiceConnection connection, int mode) {
        return getApplicationContext().bindService(intent, connection, mode);
    }

    @Override
    public final void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {
        List<Beacon> beacons = new ArrayList<Beacon>();
        for (Beacon beacon : collection) {
            Log.d("Beacon", beacon.toString());
            beacons.add(beacon);
        }
        if (listener != null) {
            // When set, the listener is called before the application's controller.
            listener.onBeaconsRanged(beacons, region);
        }
        PressReaderApplication.instance.getHotzoneController().onBeaconsRanged(beacons, region);
    }

    public interface BeaconRangeListener {
        abstract void onBeaconsRanged(List<Beacon> beacons, Region region);
    }
}
