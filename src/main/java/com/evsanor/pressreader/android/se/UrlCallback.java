/*
 * Tracking parameters for a URL opened from the reader: the same cid, issue date and page fields
 * as PageViewCallback, plus the url under its own resource key, all captured when the map is
 * built.
 */
package com.evsanor.pressreader.android.se;

import com.evsanor.pressreader.android.R;

import java.util.HashMap;

final class UrlCallback extends HashMap<String, String> {
    final String url;
    final NewspaperView newspaperView;

    UrlCallback(NewspaperView newspaperView, String url) {
        this.newspaperView = newspaperView;
        this.url = url;
        this.put("name", "reader");
        this.put(newspaperView.getString(R.string.cid), newspaperView.issue.getCid());
        this.put(newspaperView.getString(R.string.url), url);
        this.put(newspaperView.getString(R.string.issuedate), newspaperView.issue.formatDate("yyyy-MM-dd"));
        this.put(newspaperView.getString(R.string.page), Integer.toString(newspaperView.pageNumber));
    }
}
