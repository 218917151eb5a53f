/*
 * Tracks the hotzone status of the device's current network and reports it to registered
 * listeners. The constructor hooks reachability and connectivity changes, starts loading the Bloom
 * filter unless offline, and creates a beacon scanner when supported. Refresh requests arrive as
 * message 1 on a main-thread handler, which calls scheduleReload; that submits a HotspotStatusTask
 * unless one is already pending. The task writes status, SSID, time and interval back through
 * volatile fields. When a scanner exists, the first subscribe binds beacon ranging and the last
 * unsubscribe unbinds it.
 */
package com.evsanor.pressreader.android.core.hotzone;

import android.database.Observable;
import android.os.Handler;
import android.os.Looper;
import android.sax.Element;
import android.text.TextUtils;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceReachability;
import com.evsanor.pressreader.android.core.hotzone.bloom.BloomFilter;
import com.evsanor.pressreader.android.core.server.IntParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class HotzoneController implements BeaconScanner.BeaconRangeListener {
	
    // accessible from extern:
    public volatile String countryCode;
    public volatile HotzoneStatus status = HotzoneStatus.NotAvailable;
        
    // accessible from the same package:
    final HotzoneObservers observers = new HotzoneObservers();    
    /**
     * Guarded by its own monitor, which is shared by the beacon callbacks and the status task.
     */
    BeaconSnapshot beaconSnapshot = new BeaconSnapshot();

    /**
     * Null until the loader delivers a filter; it is never loaded in offline mode.
     */
    BloomFilter bloomFilter;

    volatile String accountId;
    /**
     * Zero until the first response, so subscribe treats the status as stale and requests a
     * reload.
     */
    volatile int refreshIntervalMs;
    /**
     * True when a status change found no observers; the next subscriber receives it once.
     */
    volatile boolean pendingNotify;
    volatile long radiantExpiration;
    /**
     * Set while a status task is pending and cleared by that task, so reloads do not overlap.
     */
    volatile boolean reloadScheduled;
    volatile long lastUpdateTime;

    private final ServiceReachability.ReachabilityListener networkListener;
    final Handler handler;
    
    private BeaconScanner beaconScanner;
    
	public HotzoneController() {
		handler = new HotzoneHandler(this, Looper.getMainLooper());
		networkListener = new HotzoneRefreshListener(this);

		PressReaderApplication.instance.getServiceManager().addListener(networkListener);
		NetworkMonitor.NetworkStateListener connectivityListener = new ConnectivityListener(this);
		NetworkMonitor.registerListener(connectivityListener);

        if (!PressReaderApplication.instance.getConfig().isOfflineMode()) {
            // The request runs on an I/O thread, and the filter is delivered on the main thread.
            rx.Observable<BloomFilter> bf = rx.Observable.create(new BloomFilterLoader(this));
            bf.subscribeOn(Schedulers.io())
	            .observeOn(AndroidSchedulers.mainThread())
	            .subscribe(new BloomFilterSubscriber(this));
        }

        // Otherwise beaconScanner stays null and every beacon step is skipped.
        if (BeaconScanner.isSupported()) {
            beaconScanner = new BeaconScanner(PressReaderApplication.instance);
        }
	}

	public final void scheduleReload() {
        if (reloadScheduled || PressReaderApplication.instance.getConfig().isOfflineMode())
            return;
        reloadScheduled = true;
        HotspotStatusTask r = new HotspotStatusTask(this, "HotzoneController RELOAD");
        PressReaderApplication.instance.getTaskExecutor().submit(r);
    }

    public final void subscribe(HotzoneListener listener) {
        if (PressReaderApplication.instance.getConfig().isOfflineMode())
            return;

        try {
            // Only the first listener binds the beacon manager, which leads to
            // onBeaconServiceConnect and ranging.
            boolean isFirst = observers.hasNoObservers();
            if (isFirst) {
                PressReaderApplication.instance.getServiceManager().addListener(networkListener);
                if (beaconScanner != null) {
                    beaconScanner.listener = this;
                    beaconScanner.beaconManager.bind(beaconScanner);
                }
            }

            // Registering a listener twice throws IllegalStateException, which is caught below;
            // the bind above is skipped in that case because the list is not empty.
            observers.registerObserver(listener);

            String netSsid = NetworkMonitor.getWifiSsid();

            // Reloads when the SSID differs from the one of the last request, or when the status
            // is older than the interval (for example, an interval of 60000 ms and a last update
            // 70 s ago). Otherwise the cached status is handed over at once.
            if (!IntParser.areEqual(accountId, netSsid) || System.currentTimeMillis() - lastUpdateTime > refreshIntervalMs) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 250);
            } else {
                listener.onStatusChanged(status, pendingNotify);
                pendingNotify = false;
            }
            
        } catch (IllegalStateException e) {
            // May happen if already registered
        }            
    }

    public final void unsubscribe(HotzoneListener observer) {
        try {
            // Unregistering an unknown listener throws IllegalStateException, caught below, before
            // the last-listener check runs.
            observers.unregisterObserver(observer);

            boolean isLast = observers.hasNoObservers();
            if (isLast) {
                PressReaderApplication.instance.getServiceManager().removeListener(networkListener);

                if (beaconScanner != null) {
                    beaconScanner.listener = null;
                    beaconScanner.beaconManager.unbind(beaconScanner);
                }
            }

        } catch (IllegalStateException e) {
            // May happen if not registered
        }
    }

    /**
     * Runs a blocking "get-hotzone-info" request and returns the info filled by the element
     * listeners, or null when the request throws. Absent elements leave fields at 0 or null.
     */
    public final HotzoneInfo fetchHotzoneInfo(Service service) {
        HotzoneInfo result = new HotzoneInfo();
        HttpRequestHelper requestHelper = new HttpRequestHelper("get-hotzone-info");

        Element sponsorshipElement = requestHelper.responseElement.getChild("sponsorship");
        sponsorshipElement.setEndTextElementListener(new SponsorshipListener(this, result));

        Element logoElement = requestHelper.responseElement.getChild("hotzone-logo");
        logoElement.setEndTextElementListener(new LogoListener(this, result));
        requestHelper.responseElement.getChild("hotzone-html").setEndTextElementListener(new HtmlListener(result));

        try {
            requestHelper.execute(service);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

	@Override
	public final void onBeaconsRanged(List<Beacon> beacons, Region region) {
        boolean beaconsChanged;
        synchronized (beaconSnapshot) {
            beaconsChanged = beaconSnapshot.updateBeacons(beacons, region);
        }
        if (beaconsChanged) {
            scheduleReload();
        }		
	}

	public interface HotzoneListener {        
        void onStatusChanged(HotzoneStatus status, boolean isNotify);
    }

    final class BeaconSnapshot {    
        List<Beacon> beacons = new ArrayList<Beacon>();
        Region region;     
        private String lastSignature = "";        

        public final boolean updateBeacons(List<Beacon> beaconList, Region r) {
            beacons = beaconList;
            region = r;
            List<String> signatureParts = new ArrayList<String>();
            for (Beacon b : beacons) {
                // For each beacon, the part is id1, a space, then id2 and id3 joined without a
                // separator.
                signatureParts.add(b.getId1() + " " + b.getId2() + b.getId3());
            }
            signatureParts.add(region == null ? "null region" : region.getUniqueId());
            // Sorting makes the signature independent of beacon order; for example, beacons
            // (U,5,7) in region R give "R,U 57".
            Collections.sort(signatureParts);
            String uniqueness = TextUtils.join(",", signatureParts);        
            boolean result = !uniqueness.equals(lastSignature);
            lastSignature = uniqueness;
            return result;
        }        
    }

    final class HotzoneObservers extends Observable<HotzoneListener> {
        public final void dispatch(HotzoneStatus hotzoneStatus) {
            // Iterates under the same lock that Observable uses for registration; a listener that
            // throws is printed and the rest are still called.
            synchronized (mObservers) {
                for (HotzoneListener hotzoneListener : mObservers) {
                    try {
                        hotzoneListener.onStatusChanged(hotzoneStatus, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        public final boolean hasNoObservers() {
            return mObservers.isEmpty();
        }
    }

    public enum HotzoneStatus {
        NotAvailable,
        Active,
        Disabled,
        Busy
    }
}
