package com.evsanor.pressreader.android.se;

import com.evsanor.pressreader.android.resources.Resources2;

import java.util.HashMap;

/**
 * Reader tracking parameters plus the URL that was opened from the page.
 */
final class UrlCallback extends HashMap<String, String> {
    final String url;
    final NewspaperView newspaperView;

    UrlCallback(NewspaperView newspaperView, String url) {
        this.newspaperView = newspaperView;
        this.url = url;
        this.put("name", "reader");
        this.put(newspaperView.getString(Resources2.string.cid), newspaperView.issueItem.getYear());
        this.put(newspaperView.getString(Resources2.string.url), url);
        this.put(newspaperView.getString(Resources2.string.issuedate), newspaperView.issueItem.formatDate("yyyy-MM-dd"));
        this.put(newspaperView.getString(Resources2.string.page), Integer.toString(newspaperView.currentPage));
    }
}
