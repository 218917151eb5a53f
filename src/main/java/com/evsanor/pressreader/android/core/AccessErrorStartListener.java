/*
 * SAX start-element callback that reads one access-result element into two shared holders. It sets
 * the flag holder to false for result "7" and stores an error text in the second holder. It throws
 * NotValidCCException for request-access-result "102", or when the full description matches
 * "Archived issue buying required" in any letter case.
 */
package com.evsanor.pressreader.android.core;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.registration.NotValidCCException;

import org.xml.sax.Attributes;

final class AccessErrorStartListener implements StartElementListener {
    final ValueHolder holder;
    final ValueHolder errorHolder;

    AccessErrorStartListener(ValueHolder holder, ValueHolder errorHolder) {
        this.holder = holder;
        this.errorHolder = errorHolder;
    }

    @Override
    public final void start(Attributes attributes) {
        // Result "7" only clears the flag; the error text below is filled in either way.
        if ("7".equals(attributes.getValue("result"))) {
            holder.value = false;
        }
        // The localized message is stored before throwing, so a caller that catches the exception
        // can still read errorHolder.
        if ("102".equals(attributes.getValue("request-access-result"))) {
            errorHolder.value = PressReaderApplication.instance.getString(R.string.error_request_access_result_102);
            throw new NotValidCCException(attributes.getValue("result-full-description"));
        }
        if ("103".equals(attributes.getValue("request-access-result"))) {
            errorHolder.value = PressReaderApplication.instance.getString(R.string.error_request_access_result_103);
        } else {
            // For any code other than 102 or 103, the server's description is copied verbatim and
            // then checked against the archived-issue text.
            errorHolder.value = attributes.getValue("result-full-description");
            if (((String) errorHolder.value).equalsIgnoreCase("Archived issue buying required")) {
                throw new NotValidCCException((String) errorHolder.value);
            }
        }
    }
}
