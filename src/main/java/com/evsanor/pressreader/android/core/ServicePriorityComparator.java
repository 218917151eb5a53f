/*
 * Orders services so that those absent from preferredServices come first and those present come
 * last. Services in the same group compare equal, so the stable Collections.sort keeps their input
 * order.
 */
package com.evsanor.pressreader.android.core;

import java.util.Comparator;
import java.util.List;

final class ServicePriorityComparator implements Comparator {
    final ServiceReachability owner;
    final List preferredServices;

    ServicePriorityComparator(ServiceReachability owner, List preferredServices) {
        this.owner = owner;
        this.preferredServices = preferredServices;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Service lhs = (Service) obj;
        Service rhs = (Service) obj2;
        boolean lhsPreferred = this.preferredServices.contains(lhs);
        boolean rhsPreferred = this.preferredServices.contains(rhs);
        if (lhsPreferred == rhsPreferred) {
            return 0;
        }
        if (lhsPreferred) {
            return 1;
        }
        return -1;
    }
}
