/*
 * SAX end-text listener that turns a date element into epoch milliseconds stored in the holder.
 */
package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Parses an expiration-date (yyyy-MM-dd) into the holder as milliseconds; a bad date is logged and
 * leaves the holder unchanged.
 */
final class ExpirationDateListener implements EndTextElementListener {
    final ValueHolder<Long> holder;

    ExpirationDateListener(ValueHolder<Long> holder) {
        this.holder = holder;
    }

    @Override
    public final void end(String body) {
        try {
            // A new format is made on each call because SimpleDateFormat is not thread-safe. The
            // US locale keeps parsing independent of device settings, and the result is midnight
            // in the device's default time zone.
            holder.value = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(body).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
