/*
 * Appends the text of every service-name element to a shared list, keeping arrival order and
 * duplicates; ServiceNameFetchTask then sorts that list case-insensitively.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import java.util.List;

final class ServiceNameCollector implements EndTextElementListener {
    ServiceNameCollector(final ServiceRegistry owner, final List<String> serviceNameList) {
        super();
        this.owner = owner;
        this.serviceNameList = serviceNameList;
    }

    public final void end(final String serviceName) {
        serviceNameList.add(serviceName);
    }

    final ServiceRegistry owner;
    private final List<String> serviceNameList;
}
