/*
 * Orders hotspots by ascending distance for the cluster list, returning -1, 0 or 1. Both arguments
 * must be HotSpot instances or the casts throw ClassCastException.
 */
package com.evsanor.pressreader.android;

import java.util.Comparator;

final class HotSpotDistanceComparator implements Comparator {
    final HotSpotClustersTask task;

    HotSpotDistanceComparator(HotSpotClustersTask task) {
        this.task = task;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        HotSpotMapActivity.HotSpot lhs1 = (HotSpotMapActivity.HotSpot) lhs;
        HotSpotMapActivity.HotSpot rhs1 = (HotSpotMapActivity.HotSpot) rhs;
        if (lhs1.distance < rhs1.distance) {
            return -1;
        }
        return lhs1.distance == rhs1.distance ? 0 : 1;
    }
}
