/*
 * Supplies each thread with its own default-locale yyyyMMdd date parser.
 */
package com.evsanor.pressreader.android.core.pagedata;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class IssueDateFormat extends ThreadLocal {
    @Override
    protected final Object initialValue() {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    }
}
