/*
 * SAX start-element callback that behaves like the access-error listener but never throws. Result
 * "7" sets the shared flag to false, and the status holder receives one text per element.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;

import org.xml.sax.Attributes;

final class AccessStatusStartListener implements StartElementListener {
    final ValueHolder holder;
    final ValueHolder statusHolder;

    AccessStatusStartListener(ValueHolder holder, ValueHolder statusHolder) {
        this.holder = holder;
        this.statusHolder = statusHolder;
    }

    @Override
    public final void start(Attributes attributes) {
        if ("7".equals(attributes.getValue("result"))) {
            holder.value = false;
        }
        // The three branches are exclusive: 102 and 103 get localized strings, anything else gets
        // result-full-description, which is null when the attribute is absent.
        if ("102".equals(attributes.getValue("request-access-result"))) {
            statusHolder.value = PressReaderApplication.instance.getString(R.string.error_request_access_result_102);
        } else if ("103".equals(attributes.getValue("request-access-result"))) {
            statusHolder.value = PressReaderApplication.instance.getString(R.string.error_request_access_result_103);
        } else {
            statusHolder.value = attributes.getValue("result-full-description");
        }
    }
}
