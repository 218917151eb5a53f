/*
 * For each flexible-issue element, builds a SubscriptionInfo from its cid and issue date, plus the
 * language and date stored earlier in sibling holders. It appends the result to the group list
 * under the current issue key. A key listener must already have created that group. Any failure is
 * logged, and the element is skipped.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.catalog.SubscriptionInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xml.sax.Attributes;

final class FlexibleIssueStartListener implements StartElementListener {
    final LinkedHashMap groups;
    final ValueHolder issueKeyHolder;
    final ValueHolder languageHolder;
    final ValueHolder dateHolder;

    FlexibleIssueStartListener(LinkedHashMap groups, ValueHolder issueKeyHolder, ValueHolder languageHolder,
            ValueHolder dateHolder) {
        this.groups = groups;
        this.issueKeyHolder = issueKeyHolder;
        this.languageHolder = languageHolder;
        this.dateHolder = dateHolder;
    }

    @Override
    public final void start(Attributes attributes) {
        try {
            // If no group exists for the key, the list is null and the add below throws; the catch
            // turns this into a log entry.
            ArrayList list = (ArrayList) (groups.get(issueKeyHolder.value));
            String cid = attributes.getValue("cid");
            String issueDate = attributes.getValue("issue-date");
            SubscriptionInfo issue = new SubscriptionInfo(cid, (String) languageHolder.value);
            // The issue date serves as both reference and note.
            issue.setReferenceAndNote(issueDate, issueDate);
            issue.label = (String) dateHolder.value;
            list.add(issue);
        } catch (Exception e) {
            AppLogger.instance.logError("PRRequests :::  ", "Unable to process flexible-issues info", null);
        }
    }
}
