/*
 * Opens a new Issue.Section for each section element, appends it to the issue, and makes it the
 * holder's current section for ArticleListener.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class SectionListener implements StartElementListener {
    final ValueHolder holder;
    final Issue issue;

    SectionListener(ValueHolder holder, Issue issue) {
        this.holder = holder;
        this.issue = issue;
    }

    @Override
    public final void start(Attributes attrs) {
        // Discard the previous section if it had no articles
        if (holder.value != null && ((Issue.Section) holder.value)
            .articles.size() == 0) {
            // This relies on the held section being the issue's last entry; the final section is
            // checked by Issue.load after parsing.
            issue.sections.remove(issue.sections.size() - 1);
        }
        holder.value = new Issue.Section(attrs);
        issue.sections.add((Issue.Section) holder.value);
    }
}
