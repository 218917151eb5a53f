/*
 * Adds one Issue.Page per page element to the issue's page table, keyed by its page-number
 * attribute; a repeated number replaces the earlier page.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class PageListener implements StartElementListener {
    final Issue issue;

    PageListener(Issue issue) {
        this.issue = issue;
    }

    @Override
    public final void start(Attributes attrs) {
        issue.pagesByNumber.put(Integer.parseInt(attrs.getValue("page-number")),
                                new Issue.Page(attrs));
    }
}
