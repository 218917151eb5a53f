/*
 * Orders services by ascending numeric id, as used by DownloadedIssues.describe.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.pressreader.android.core.Service;

import java.util.Comparator;

final class ServiceComparator implements Comparator {
    final DownloadedIssues issues;

    ServiceComparator(DownloadedIssues issues) {
        this.issues = issues;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        Service left = ((Service) lhs);
        Service right = ((Service) rhs);

        if (left.id == right.id) {
            return 0;
        }

        // Ids 7 and 3 give 1, so the service with id 3 sorts first.
        return left.id > right.id ? 1 : -1;
    }
}
