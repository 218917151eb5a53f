/*
 * Builds the tracking parameters for the article text view as a string map: name is textview, plus
 * the newspaper's cid, its issue date as yyyy-MM-dd, and the article's page number, each stored
 * under a key taken from string resources.
 */
package com.evsanor.pressreader.android.se;

import com.evsanor.pressreader.android.R;

import java.util.HashMap;

final class ArticleTrackingParams extends HashMap<String, String> {
    final ArticleView articleView;

    ArticleTrackingParams(ArticleView articleView) {
        this.articleView = articleView;
        this.put("name", "textview");
        this.put(articleView.getString(R.string.cid), articleView.newspaper.getCid());
        // This pattern matches the other tracking maps.
        this.put(articleView.getString(R.string.issuedate), articleView.newspaper.formatDate("yyyy-MM-dd"));
        this.put(articleView.getString(R.string.page), Integer.toString(articleView.article.page.pageNumber));
    }
}
