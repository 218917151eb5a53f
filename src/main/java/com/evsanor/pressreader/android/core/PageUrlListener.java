package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

/**
 * Builds the page image URL template from the element's text.
 */
final class PageUrlListener implements EndTextElementListener {
    final Issue issue;

    PageUrlListener(Issue issue) {
        this.issue = issue;
    }

    @Override
    public final void end(String body) {
        // Placeholders are filled later with the image height and page number
        issue.pageUrlTemplate = body + "&height=%s&page=%s";
    }
}
