/*
 * In-memory registry of services, loaded once from the "services" table when the class initialises
 * and keyed by the name column. Per-service extras (a URL and an opt-out flag) come from the
 * "services" shared preferences. Lookups, counts and id-sum comparisons run over this fixed map.
 * Nothing shown here reloads it, so rows added later are not seen through this class.
 */
package com.evsanor.pressreader.android.core;

import android.database.Cursor;
import android.text.TextUtils;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.tables.ServiceTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ServiceRepository {
    /**
     * Filled only in the static initializer and then only read.
     */
    static final HashMap<String, Service> servicesByName;

    static {
        Service service;
        HashMap<String, Service> services = new HashMap<String, Service>();
        Cursor cursor = ServiceTable.query("services", null, null, null, null);
        // A null cursor leaves the map empty, and every lookup then returns null or an empty list.
        if (cursor != null) {
            try {
                int idColumn = cursor.getColumnIndex("id");
                int nameColumn = cursor.getColumnIndex("name");
                int clientNameColumn = cursor.getColumnIndex("client_name");
                int urlColumn = cursor.getColumnIndex("url");
                int applicationUrlColumn = cursor.getColumnIndex("application_url");
                int userNameColumn = cursor.getColumnIndex("user_name");
                int activationNumberColumn = cursor.getColumnIndex("activation_number");
                int activationTypeColumn = cursor.getColumnIndex("activation_type");
                int activationIdColumn = cursor.getColumnIndex("activation_id");
                int onlineViewUrlColumn = cursor.getColumnIndex("online_view_url");
                int logonNameColumn = cursor.getColumnIndex("logon_name");
                int fullNameColumn = cursor.getColumnIndex("full_name");
                int photoUrlColumn = cursor.getColumnIndex("photo_url");
                while (cursor.moveToNext()) {
                    service = new Service();
                    service.id = cursor.getLong(idColumn);
                    service.key = cursor.getString(nameColumn);
                    service.category = cursor.getString(clientNameColumn);
                    service.description = cursor.getString(urlColumn);
                    service.baseUrl = cursor.getString(applicationUrlColumn);
                    service.shortName = cursor.getString(userNameColumn);
                    service.logoUrl = cursor.getString(activationNumberColumn);
                    int activationType = cursor.getInt(activationTypeColumn);
                    int serviceType;
                    // An activation type of 1 maps to TYPE_LOCAL, and every other value maps to
                    // TYPE_REMOTE.
                    if (activationType == 1) {
                        serviceType = Service.ServiceType.TYPE_LOCAL;
                    } else {
                        serviceType = Service.ServiceType.TYPE_REMOTE;
                    }
                    service.type = serviceType;
                    service.iconUrl = cursor.getString(activationIdColumn);
                    service.token = cursor.getString(onlineViewUrlColumn);
                    // Preference keys are the service key with the suffix "_url" or "_optout".
                    // Missing entries give null and false.
                    service.loginUrl = PressReaderApplication.instance.getSharedPreferences("services",0).getString(service.key + "_url", null);
                    service.optedOut = PressReaderApplication.instance.getSharedPreferences("services",0).getBoolean(service.key + "_optout", false);
                    service.name = cursor.getString(logonNameColumn);
                    service.fullName = cursor.getString(fullNameColumn);
                    service.setImageUrl(cursor.getString(photoUrlColumn));
                    String key=service.key;
                    // Rows with the same name collapse into one entry, and the last row read wins.
                    services.put(key, service);
                }
            } finally {
                cursor.close();
            }
        }

        servicesByName = services;
    }

    public static List<Service> getAllServices() {
        // Returns a new list each call, so callers may change it freely. Its order follows HashMap
        // iteration and is not fixed.
        return new ArrayList(servicesByName.values());
    }

    public static int getServiceCount() {
        return servicesByName.size();
    }

    public static Service getServiceByName(String name) {
        // A null or empty name returns null without touching the map.
        return TextUtils.isEmpty(name) ? null : servicesByName.get(name);
    }

    public static Service getServiceById(Long id) {
        // Linear search by id. A null id returns null.
        if (id != null) {
            for (Service set : servicesByName.values()) {
                if (id.longValue() == set.id) {
                    return set;
                }
            }
        }
        return null;
    }

    public static Service getServiceByCustomUrl(String customUrl) {
        if (!TextUtils.isEmpty(customUrl)) {
            for (Service set : servicesByName.values()) {
                // Matches against loginUrl, which comes from the "_url" preference. An empty
                // argument returns null.
                if (customUrl.equals(set.loginUrl)) {
                    return set;
                }
            }
        }
        return null;
    }

    public static Service getDefaultService() {
        return getServiceByName(PressReaderApplication.instance.deviceInfo.serviceName);
    }

    public static Service getServiceOrDefault(String name) {
        Service svc = getServiceByName(name);
        return svc == null ? getDefaultService() : svc;
    }

    public static Service getLatestService() {
        Service latest = null;
        for (Service svc : getAllServices()) {
            // The strict < keeps the first service seen among equal ids. An empty repository
            // returns null.
            if (latest == null || (latest.id < svc.id)) {
                latest = svc;
            }
        }
        return latest;
    }

    public static List<Service> getReachableServices() {
        List<Service> reachable = new ArrayList();
        for (Service svc : getAllServices()) {
            // Selects by custom URL only. No ping or cache is consulted.
            if (svc.hasCustomUrl()) {
                reachable.add(svc);
            }
        }
        return reachable;
    }

    public static boolean hasSameServices(List<Service> services) {
        List<Service> allServices = getAllServices();
        // Treats the lists as the same when both the size and the id sum match. A null list is
        // never the same.
        return services != null && services.size() == allServices.size() && sumServiceIds(services) == sumServiceIds(allServices);
    }

    public static long sumServiceIds(List<Service> services) {
        long sum = 0;
        for (Service svc : services) {
            sum += svc.id;
        }
        return sum;
    }

}
