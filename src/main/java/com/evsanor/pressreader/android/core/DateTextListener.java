/*
 * Parses an element's text with the shared ServiceApi date format and stores the resulting Date in
 * a holder.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import java.text.ParseException;
import java.util.Date;

final class DateTextListener implements EndTextElementListener {
    final ValueHolder holder;

    DateTextListener(ValueHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void end(String body) {
        try {
            holder.value = ServiceApi.dateFormat.parse(body);
        } catch (ParseException e) {
            holder.value = new Date();
            e.printStackTrace();
        }
    }
}
