/*
 * Copies an element's text into the status field of the given UpdateAccountResult, so the last
 * occurrence of the element wins.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

final class ArticleTextListener implements EndTextElementListener {
    final ServiceApi.UpdateAccountResult target;

    ArticleTextListener(ServiceApi.UpdateAccountResult target) {
        this.target = target;
    }

    @Override
    public final void end(String body) {
        target.status = body;
    }
}
