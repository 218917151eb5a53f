/*
 * SAX start-element listener that builds one Publication for each item element of the issue dates
 * response and appends it to the list that FetchIssueDates owns.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.sax.StartElementListener;

import java.text.SimpleDateFormat;
import java.util.List;

import org.xml.sax.Attributes;

final class IssueDatesParser implements StartElementListener {
    final FetchIssueDates parent;
    final SimpleDateFormat format;
    final List list;

    IssueDatesParser(FetchIssueDates fetchIssueDates, SimpleDateFormat simpleDateFormat, List list) {
        parent = fetchIssueDates;
        format = simpleDateFormat;
        this.list = list;
    }

    @Override
    public final void start(Attributes atts) {
        Publication n = new Publication();
        n.setId(parent.manager.service.id);
        n.cid = atts.getValue("cid");
        // A missing or unparsable date prints the error and skips the item, so it never reaches
        // the list.
        try {
            n.issueDate = format.parse(atts.getValue("date"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Optional attributes: layout-version goes to sortOrder, expunge-id (or else
        // expunge-version) to description, and issue-version to position. A non-numeric number
        // throws NumberFormatException out of start.
        if (atts.getIndex("layout-version") != -1)
            n.sortOrder = Integer.parseInt(atts.getValue("layout-version"));

        if (atts.getIndex("expunge-id") != -1)
            n.description = atts.getValue("expunge-id");
        else if (atts.getIndex("expunge-version") != -1)
            n.description = atts.getValue("expunge-version");

        if (atts.getIndex("issue-version") != -1)
            n.position = Integer.parseInt(atts.getValue("issue-version"));

        list.add(n);
    }
}
