/*
 * Appends a new Issue.Article, built from each article element's attributes, to the Issue.Section
 * that the shared holder currently holds.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class ArticleListener implements StartElementListener {
    final ValueHolder holder;

    ArticleListener(ValueHolder holder) {
        this.holder = holder;
    }

    /**
     * The holder holds the section that SectionListener set when the enclosing section element
     * started.
     */
    @Override
    public final void start(Attributes attrs) {
        ((Issue.Section) holder.value).articles.add(
            new Issue.Article(attrs));
    }
}
