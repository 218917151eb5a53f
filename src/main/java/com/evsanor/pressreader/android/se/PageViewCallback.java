/*
 * Tracking parameters for a reader page view: name is reader, plus the issue's cid, its date as
 * yyyy-MM-dd, and the current page number, all read from the NewspaperView when the map is built.
 */
package com.evsanor.pressreader.android.se;

import com.evsanor.pressreader.android.R;

import java.util.HashMap;

final class PageViewCallback extends HashMap<String, String> {
    final NewspaperView newspaperView;

    PageViewCallback(NewspaperView newspaperView) {
        this.newspaperView = newspaperView;
        this.put("name", "reader");
        this.put(newspaperView.getString(R.string.cid), newspaperView.issue.getCid());
        this.put(newspaperView.getString(R.string.issuedate), newspaperView.issue.formatDate("yyyy-MM-dd"));
        this.put(newspaperView.getString(R.string.page), Integer.toString(newspaperView.pageNumber));
    }
}
