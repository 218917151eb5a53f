/*
 * Rx mapping step that records each PageInfo as an Issue.Page in the owning issue's pagesByNumber,
 * keyed by page number with that number's text as the page id. It emits whether the page has any
 * articles, and a null article list counts as none.
 */
package com.evsanor.pressreader.android.core;

import com.evsanor.pressreader.android.core.pagedata.PageInfo;

import rx.functions.Func1;

final class ServiceSyncMapper implements Func1 {
    final Issue owner;

    ServiceSyncMapper(Issue issue) {
        this.owner = issue;
    }

    @Override
    public final Object call(Object obj) {
        PageInfo pageInfo = (PageInfo) obj;
        this.owner.pagesByNumber.put(pageInfo.pageNumber, new Issue.Page(String.valueOf(pageInfo.pageNumber), pageInfo.pageName, pageInfo.rect.width, pageInfo.rect.height));
        return Boolean.valueOf(pageInfo.articles != null && !pageInfo.articles.isEmpty());
    }
}
