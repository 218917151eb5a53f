/*
 * Predicate that decides whether a bundle is offered. With no bundle name set, it keeps any bundle
 * that has publications. With a name set, it drops bundles without publications, keeps prepaid
 * issue-date bundles, and keeps other bundles only when a date shifted from now by issueDateFrom
 * is earlier than the view's timestamp.
 */
package com.evsanor.pressreader.android.ui.view;

import com.evsanor.pressreader.android.core.catalog.Bundle2;

import java.util.Calendar;

import rx.functions.Func1;

final class RecentDateFilter implements Func1 {
    final BundleView bundleView;

    RecentDateFilter(BundleView bundleView) {
        this.bundleView = bundleView;
    }

    @Override
    public final Object call(Object obj) {
        Bundle2 bundle = (Bundle2) obj;
        boolean z = false;
        boolean z2 = bundle.publicationIds.size() != 0;
        if (this.bundleView.bundleName != null) {
            if (z2) {
                if (!bundle.isPrepaidIssueDateList()) {
                    long j = this.bundleView.timestamp;
                    String str = bundle.issueDateFrom;
                    Calendar instance = Calendar.getInstance();
                    // A minus sign makes the offset negative, and the digits then start at index 1
                    // instead of 0.
                    int i = str.contains("-") ? -1 : 1;
                    if (str.endsWith("d")) {
                        // A d suffix gives a count in the d field. For example, -3d gives i = -1
                        // and the substring from index 1 to 2 gives 3, so -3 is added.
                        instance.add(5, Integer.valueOf(str.substring(i > 0 ? 0 : 1, str.indexOf("d"))).intValue() * i);
                    } else {
                        // Otherwise the digits run up to m, or to the end when there is no m. For
                        // example, -2m adds -2 and plain 6 adds 6, both in the m field.
                        int indexOf = str.indexOf("m");
                        if (-1 == indexOf) {
                            indexOf = str.length();
                        }
                        instance.add(2, Integer.valueOf(str.substring(i > 0 ? 0 : 1, indexOf)).intValue() * i);
                    }
                    // The result is true only when the shifted current time, in milliseconds,
                    // falls strictly before the view's timestamp.
                    if (instance.getTime().getTime() < j) {
                        z = true;
                    }
                    z2 = z;
                } else {
                    z2 = true;
                }
            } else {
                z2 = false;
            }
        }
        return Boolean.valueOf(z2);
    }
}
