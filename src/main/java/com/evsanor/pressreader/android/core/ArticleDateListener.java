/*
 * Parses an element's text with ServiceApi's date format and stores the result as the date of the
 * FilterState that the shared holder currently holds.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.catalog.FilterState;

import java.text.ParseException;

final class ArticleDateListener implements EndTextElementListener {
    final ValueHolder holder;

    ArticleDateListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void end(String body) {
        // The holder must already hold a FilterState; when parsing fails, the trace is printed and
        // the earlier date stays.
        try {
            ((FilterState) holder.value).date = ServiceApi.createDateFormat()
                                                    .parse(body);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
