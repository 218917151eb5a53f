/*
 * Copies the issue element's play duration, free-article count and vote flag onto the Issue. Both
 * counts must be present integers or Integer.parseInt throws; the flag is true only for "1".
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class IssueSettingsListener implements StartElementListener {
    final Issue issue;

    IssueSettingsListener(Issue issue) {
        this.issue = issue;
    }

    @Override
    public final void start(Attributes attrs) {
        issue.freePlayDuration = Integer.parseInt(attrs.getValue(
            "free-play-duration"));
        issue.freeArticles = Integer.parseInt(attrs.getValue("free-articles"));
        issue.voteDisabled = "1".equals(attrs.getValue("vote-disabled"));
    }
}
