/*
 * Converts each PageInfo's articles to Issue.Article and merges them into the map under the page's
 * section name, creating the section the first time the name appears.
 */
package com.evsanor.pressreader.android.core;

import com.evsanor.pressreader.android.core.pagedata.PageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

final class SectionAggregator implements Action1 {
    final Map sectionsByName;

    SectionAggregator(Map sectionsByName) {
        this.sectionsByName = sectionsByName;
    }

    @Override
    public final void call(Object pageInfoObject) {
        PageInfo pageInfo = (PageInfo) pageInfoObject;
        List<Issue.Article> articles = new ArrayList<>();
        for (com.evsanor.pressreader.android.core.pagedata.Article article : pageInfo.articles) {
            articles.add(new Issue.Article(article));
        }
        // A page with no articles adds nothing, so this never creates an empty section.
        if (articles.size() > 0) {
            Issue.Section section = (Issue.Section) sectionsByName
                                                        .get(pageInfo.sectionName);
            // Example: two pages naming the same section produce one section that holds the first
            // page's articles followed by the second page's.
            if (section == null) {
                sectionsByName.put(pageInfo.sectionName,
                                   new Issue.Section(pageInfo.sectionName, articles
                                                                               ));
            } else {
                section.articles.addAll(articles);
            }
        }
    }
}
