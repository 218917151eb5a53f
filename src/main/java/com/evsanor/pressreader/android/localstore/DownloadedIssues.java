/*
 * Records which issues are downloaded and which services apply, and builds a text summary of them.
 * setIssues rebuilds a set of keys, each a publication cid joined to its issue date as yyyyMMdd,
 * and containsIssue checks a cid and date against it. describe sorts a copy of the services by id
 * and appends their ids after the unlimited-mode flag.
 */
package com.evsanor.pressreader.android.localstore;

import android.text.TextUtils;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.mylibrary.MyLibraryActionHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public final class DownloadedIssues {
    private HashSet<String> issueKeys;
    public boolean unlimitedMode;
    public List<Service> services;
    public MyLibraryActionHandler callback;

    /**
     * Dates format to day precision only, so any time on the same day gives the same key.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    public DownloadedIssues() {
        this.issueKeys = new HashSet<String>();
        this.services = PressReaderApplication.instance.getServiceManager().getServices(true, false);
    }

    public final boolean containsIssue(String cid, Date date) {
        // Empty cid or null date is never treated as downloaded.
        if (TextUtils.isEmpty(cid) || date == null) return false;
        String key = cid + dateFormat.format(date);
        return issueKeys.contains(key);
    }

    public final void setIssues(List<Publication> issues) {
        // A fresh set replaces the old one, so earlier issues do not persist between calls.
        issueKeys = new HashSet<String>();
        for (Publication publication : issues) {
            // Publications without an issue date add no key.
            if (publication.issueDate != null) {
                String key = publication.cid + dateFormat.format(publication.issueDate);
                issueKeys.add(key);
            }
        }
    }

    public final List<Service> getServices() {
        // describe sorts this copy, so the order of the services field is left unchanged.
        List<Service> result = new ArrayList<>(services);
        return result;
    }

    public final String describe() {
        List<Service> services = getServices();

        Collections.sort(services, new ServiceComparator(this));

        StringBuilder sb = new StringBuilder();

        String head = "UnlimitedMode " + unlimitedMode + " ";
        sb.append(head);

        for (Service service : services) {
            if (sb.length() > 0) sb.append(", ");
            sb.append(service.id);
        }

        return sb.toString();
    }

    public final void setCallback(MyLibraryActionHandler newCallback) {
        // Any previous callback is released before the new one is stored; passing null releases it
        // and clears the field.
        if (this.callback != null) {
            this.callback.release();
        }

        this.callback = newCallback;
    }
}
