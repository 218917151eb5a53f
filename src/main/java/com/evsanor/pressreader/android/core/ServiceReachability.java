/*
 * Keeps the set of services currently judged reachable and reports changes to registered
 * listeners. Checks are queued as ReachabilityCheckTask runs on reachabilityTask. They are
 * triggered on construction, by connectivity changes while listeners exist, by staleness after
 * 300000 ms (five minutes), and by forced refreshes. The check task writes cachedServices,
 * lastCheckTime, lastRefreshTime and anyServiceReachable. The query methods read cachedServices
 * under its lock and filter it against ServiceRepository.
 */
package com.evsanor.pressreader.android.core;

import com.evsanor.pressreader.android.PressReaderApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class ServiceReachability {
    /**
     * Result of the last general ping, used by hasReachableServices as a last resort.
     */
    boolean anyServiceReachable;
    /**
     * Guarded by its own monitor. The check task replaces its contents in place.
     */
    public final List<Service> cachedServices = new ArrayList();
    public final NetworkMonitor.NetworkStateListener connectivityListener;
    public final List<ReachabilityListener> listeners = new ArrayList();
    long lastCheckTime;
    long lastRefreshTime;
    /**
     * All checks go through this executor.
     */
    public final TaskExecutor reachabilityTask = new TaskExecutor("ServiceReachability", 1, 1);

    public interface ReachabilityListener {
        void onReachabilityChanged();
    }

    public ServiceReachability() {
        // The listener is registered before the first check is queued, so connectivity changes
        // during construction are not missed.
        this.connectivityListener = NetworkMonitor.registerListener(new ConnectivityListener(this));
        scheduleCheck(false);
    }

    public final void forceRefresh() {
        // Clearing lastRefreshTime makes the forced check also re-ping.
        this.lastRefreshTime = 0;
        scheduleCheck(true);
    }

    public final void refreshIfStale() {
        if (Math.abs(System.currentTimeMillis() - this.lastCheckTime) > 300000) {
            scheduleCheck(false);
        }
    }

    public final boolean hasReachableServices() {
        if (NetworkMonitor.isConnected()) {
            // Any cached service without a custom URL counts as reachable at once. An empty
            // repository also counts as reachable. Offline always returns false.
            for (Service service : getServices(false, false)) {
                if (!service.hasCustomUrl()) {
                    return true;
                }
            }
            if (ServiceRepository.getAllServices().isEmpty()) {
                return true;
            }
            return this.anyServiceReachable;
        }
        return false;
    }

    final void scheduleCheck(boolean force) {
        this.reachabilityTask.submit(new ReachabilityCheckTask(this, "ServiceReachable", force));
    }

    /**
     * Groups enabled services by server URL into three tiers: custom-URL services that are not
     * opted out, services without a custom URL, and opted-out services. Tiers are tried in that
     * order, and a later tier is used only if every earlier one produced nothing.
     */
    static List<Service> collectReachableServices(boolean shouldCheck) {
        List<Service> services = ServiceRepository.getAllServices();
        List<Service> reachableServices = new ArrayList();
        Map<String, List<Service>> serviceGroups = new HashMap();
        Map<String, List<Service>> userOptedOutGroups = new HashMap();
        Map<String, List<Service>> unavailableGroups = new HashMap();
        if (NetworkMonitor.isConnected()) {
            // If there is no default service, registering one is attempted first. On success the
            // list is re-read so the new service is included.
            if (ServiceRepository.getDefaultService() == null) {
                try {
                    if (PressReaderApplication.instance.getServiceRegistry().registerDefaultService() != null) {
                        services = ServiceRepository.getAllServices();
                    }
                } catch (HttpRequestHelper.InvalidResponseException e) {
                    e.printStackTrace();
                }
            }
            for (Service service : services) {
                String url = HttpRequestHelper.getServiceUrl(service);
                if (!service.hasCustomUrl()) {
                    addToGroup(unavailableGroups, url, service);
                } else if (service.optedOut) {
                    addToGroup(userOptedOutGroups, url, service);
                } else {
                    addToGroup(serviceGroups, url, service);
                }
            }
            addReachableGroups(reachableServices, serviceGroups, shouldCheck);
            if (reachableServices.isEmpty()) {
                addReachableGroups(reachableServices, unavailableGroups, shouldCheck);
            }
            if (reachableServices.isEmpty()) {
                addReachableGroups(reachableServices, userOptedOutGroups, shouldCheck);
            }
        }
        return reachableServices;
    }

    private static void addReachableGroups(List<Service> result, Map<String, List<Service>> groups, boolean force) {
        for (List<Service> group : groups.values()) {
            // Only the first service of each URL group is pinged, and the result applies to the
            // whole group.
            Service service = (Service) group.get(0);
            if (force) {
                if (ServiceApi.ping(service, 3000)) {
                    result.addAll(group);
                }
            } else if (Math.abs(service.lastSync - System.currentTimeMillis()) <= 300000 || ServiceApi.ping(service, 3000)) {
                result.addAll(group);
            }
        }
    }

    private static void addToGroup(Map<String, List<Service>> group, String url, Service service) {
        // Disabled services are never added to any group.
        if (service.enabled) {
            if (!group.containsKey(url)) {
                group.put(url, new LinkedList());
            }
            ((List) group.get(url)).add(service);
        }
    }

    final void notifyListeners() {
        try {
            synchronized (this.listeners) {
                for (ReachabilityListener listener : this.listeners) {
                    listener.onReachabilityChanged();
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public final void addListener(ReachabilityListener l) {
        synchronized (this.listeners) {
            // The first listener to register triggers a check if the last one is stale. Null and
            // duplicate listeners are ignored.
            if (this.listeners.isEmpty()) {
                refreshIfStale();
            }
            if (!(l == null || this.listeners.contains(l))) {
                this.listeners.add(l);
            }
        }
    }

    public final void removeListener(ReachabilityListener l) {
        synchronized (this.listeners) {
            this.listeners.remove(l);
        }
    }

    public final boolean isCached(Service service) {
        boolean contains;
        synchronized (this.cachedServices) {
            contains = this.cachedServices.contains(service);
        }
        return contains;
    }

    public final List<Service> getServices(boolean onlyReachable, boolean forceRefresh) {
        List<Service> result;
        boolean changed = false;
        synchronized (this.cachedServices) {
            // Works on a snapshot so the cache lock is not held during the filtering below.
            result = new ArrayList(this.cachedServices);
        }
        List<Service> allServices = ServiceRepository.getAllServices();
        boolean customExists = false;
        int i = 0;
        while (i < result.size()) {
            Service cached = (Service) result.get(i);
            // Cached services no longer present in the repository are dropped. Any drop schedules
            // a staleness check.
            if (allServices.contains(cached)) {
                customExists |= cached.hasCustomUrl();
                i++;
            } else {
                result.remove(i);
                changed = true;
            }
        }
        if (forceRefresh && this.cachedServices.isEmpty()) {
            scheduleCheck(false);
        } else if (changed) {
            refreshIfStale();
        }
        // Only when at least one custom-URL service remains are services without a custom URL
        // removed. Otherwise the full list is returned unfiltered. Example: [X(custom), Y] becomes
        // [X], while [Y, Z] stays as it is.
        if (onlyReachable && customExists && !result.isEmpty()) {
            i = 0;
            while (i < result.size()) {
                if (!((Service) result.get(i)).hasCustomUrl()) {
                    result.remove(i);
                } else {
                    i++;
                }
            }
        }
        return result;
    }

    /**
     * Sorts the caller's list in place and returns it. A missing preferredService is appended
     * first. Cached services go to the end, and preferredService is then moved to the front if it
     * is cached.
     */
    public final List<Service> sortByPreference(List<Service> services, Service preferredService) {
        List<Service> preferredServices = getServices(false, false);
        if (preferredService != null && !services.contains(preferredService)) {
            services.add(preferredService);
        }
        Collections.sort(services, new ServicePriorityComparator(this, preferredServices));
        if (preferredService != null && preferredServices.contains(preferredService)) {
            services.remove(preferredService);
            services.add(0, preferredService);
        }
        return services;
    }

    public final boolean hasAvailableService() {
        for (Service svc : ServiceRepository.getAllServices()) {
            if (svc.hasCustomUrl() && isCached(svc)) {
                return true;
            }
        }
        return false;
    }

    public static Service getPreferredService() {
        Service preferredService = null;
        List<Service> services = PressReaderApplication.instance.getServiceManager().getServices(true, false);
        // A custom-URL service among the reachable ones wins outright. Otherwise the order is
        // default service, then latest service, then the first reachable service. With nothing
        // reachable the default is used, falling back to the latest.
        if (PressReaderApplication.instance.getServiceManager().hasAvailableService()) {
            Iterator it = services.iterator();
            while (it.hasNext()) {
                Service svc = (Service) it.next();
                if (svc.hasCustomUrl()) {
                    return svc;
                }
            }
        }
        Service defaultService = ServiceRepository.getDefaultService();
        Service latestService = ServiceRepository.getLatestService();
        if (!services.isEmpty()) {
            if (services.contains(defaultService)) {
                preferredService = defaultService;
            } else if (services.contains(latestService)) {
                preferredService = latestService;
            } else {
                preferredService = services.get(0);
            }
        } else if (defaultService != null) {
            preferredService = defaultService;
        } else {
            preferredService = latestService;
        }
        return preferredService;
    }
}
