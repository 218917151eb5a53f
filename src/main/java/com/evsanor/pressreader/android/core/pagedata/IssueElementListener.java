/*
 * Reads the root issue element's attributes into the issue as the layout parse starts, copying the
 * id and title into the library item when it has none. The date uses the format passed in, and the
 * version must be an integer.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.StartElementListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xml.sax.Attributes;

final class IssueElementListener implements StartElementListener {
    final Issue issue;
    final SimpleDateFormat dateFormat;

    IssueElementListener(Issue issue, SimpleDateFormat dateFormat) {
        this.issue = issue;
        this.dateFormat = dateFormat;
    }

    @Override
    public final void start(Attributes attributes) {
        issue.id = attributes.getValue("ID");
        if (issue.libraryItem.getIssueId() == null) {
            issue.libraryItem.setIssueId(issue.id);
        }

        issue.title = attributes.getValue("title");
        if (issue.libraryItem.getTitle() == null) {
            issue.libraryItem.setTitle(issue.title);
        }

        issue.language = attributes.getValue("language");

        // An unparseable date leaves the date taken from the library item.
        try {
            issue.date = dateFormat.parse(attributes.getValue("date"));
        } catch (ParseException e) {
        }

        // A missing or non-numeric version throws NumberFormatException, which aborts the parse
        // and is caught in Issue.load.
        issue.version = Integer.parseInt(attributes.getValue("version"));
    }
}
