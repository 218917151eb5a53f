/*
 * Turns each bundle element's id, user bundle id and issue start and finish dates into a
 * CachedFile and appends it to a shared list, in document order.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.catalog.CachedFile;

import java.util.List;

import org.xml.sax.Attributes;

final class BundleStartListener implements StartElementListener {
    final List list;

    BundleStartListener(List list) {
        this.list = list;
    }

    @Override
    public final void start(Attributes attributes) {
        String name = attributes.getValue("bundle-id");
        String path = attributes.getValue("user-bundle-id");
        String issueStartDate = attributes.getValue("issue-start-date");
        String issueFinishDate = attributes.getValue("issue-finish-date");
        // Absent attributes reach the constructor as null, since Attributes.getValue returns null
        // for unknown names.
        CachedFile bundle = new CachedFile(name, path, issueStartDate, issueFinishDate);
        list.add(bundle);
    }
}
