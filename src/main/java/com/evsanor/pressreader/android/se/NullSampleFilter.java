/*
 * Settings subclass whose shouldShowTip returns false for every tip name.
 */
package com.evsanor.pressreader.android.se;

import com.evsanor.pressreader.android.core.settings.AppSettings;

public final class NullSampleFilter extends AppSettings {

    @Override
    public final boolean shouldShowTip(String name) {
        return false;
    }

}
