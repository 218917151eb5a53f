/*
 * Raw comparator used by the related-issues loader; both arguments must be Publication instances
 * or the casts throw ClassCastException.
 */
package com.evsanor.pressreader.android;

import java.util.Comparator;

import com.evsanor.pressreader.android.core.catalog.Publication;

/** Sorts publications by rate, highest first. */
final class ItemOrderComparator implements Comparator {
    final NewOrder.LoadRelatedIssuesTask owner;

    ItemOrderComparator(NewOrder.LoadRelatedIssuesTask loadRelatedIssuesTask) {
        this.owner = loadRelatedIssuesTask;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Arguments are swapped: rates 5 and 9 give Integer(9).compareTo(5) > 0, so the rate-9
        // item sorts first; equal rates return 0.
        return Integer.valueOf(((Publication) obj2).rate).compareTo(Integer.valueOf(((Publication) obj).rate));
    }
}
