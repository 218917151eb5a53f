/*
 * One reachability pass for a ServiceReachability, run on the owner's reachabilityTask executor.
 * It compares the cached service set with a freshly collected reachable set and, when they differ,
 * replaces the cache and notifies listeners. It then fills in missing tokens for custom-URL
 * services. The owner's anyServiceReachable flag is pinged at most every 300000 ms (five minutes)
 * unless a change or a force makes it ping sooner.
 */
package com.evsanor.pressreader.android.core;

import android.text.TextUtils;

import com.evsanor.pressreader.android.core.tables.ServiceTable;

import java.util.List;

final class ReachabilityCheckTask extends TaskExecutor.Task {
    final ServiceReachability owner;
    final boolean forceCheck;

    ReachabilityCheckTask(ServiceReachability owner, String tag, boolean shouldCheck) {
        super(tag);
        this.owner = owner;
        this.forceCheck = shouldCheck;
    }

    private void refreshIfNeeded(boolean force) {
        // A forced call always pings. Otherwise the ping runs only when the last refresh is more
        // than 300000 ms old. Without a network connection the flag is set to false with no ping.
        if (force || Math.abs(System.currentTimeMillis() - this.owner.lastRefreshTime) > 300000) {
            if (NetworkMonitor.isConnected()) {
                this.owner.anyServiceReachable = ServiceApi.ping(null, 10000);
            } else {
                this.owner.anyServiceReachable = false;
            }
            this.owner.lastRefreshTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void run() {
        // A lastCheckTime of 0 marks the first run. The cache is seeded with all services so the
        // first comparison starts from the full set.
        if (this.owner.lastCheckTime == 0) {
            this.owner.cachedServices.addAll(ServiceRepository.getAllServices());
        }
        this.owner.lastCheckTime = System.currentTimeMillis();
        long initialId;
        synchronized (this.owner.cachedServices) {
            initialId = ServiceRepository.sumServiceIds(this.owner.cachedServices);
        }
        if (this.forceCheck) {
            // Clearing lastRefreshTime makes the final refreshIfNeeded(false) ping even if nothing
            // changed.
            this.owner.lastRefreshTime = 0;
        }
        List<Service> reachableServices = ServiceReachability.collectReachableServices(this.forceCheck);
        // Change is judged by the sum of ids. Example: cached ids 1 and 2 (sum 3) against
        // reachable ids 1, 2 and 5 (sum 8) counts as changed.
        boolean changed = initialId != ServiceRepository.sumServiceIds(reachableServices);
        if (changed) {
            refreshIfNeeded(true);
            synchronized (this.owner.cachedServices) {
                this.owner.cachedServices.clear();
                this.owner.cachedServices.addAll(reachableServices);
                // Listeners are notified while the cache lock is held, so they run after the cache
                // has been swapped.
                this.owner.notifyListeners();
            }
        }
        for (Service svc : reachableServices) {
            // An empty token is filled from getBaseUrl and persisted. Failures are swallowed so
            // one service cannot stop the loop.
            if (svc.hasCustomUrl() && TextUtils.isEmpty(svc.token)) {
                try {
                    svc.token = ServiceApi.getBaseUrl(svc);
                    ServiceTable.updateService(svc);
                } catch (Throwable th) {
                }
            }
        }
        refreshIfNeeded(false);
    }
}
