/*
 * Radio screen that, after the base setup, sends a page-data callback built from this activity.
 */
package com.evsanor.pressreader.android.se;

import android.os.Bundle;

import com.evsanor.pressreader.android.se.analytics.AnalyticsTracker;

public class Radio extends com.evsanor.pressreader.android.Radio {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        AnalyticsTracker.getInstance().trackPageData(new RadioParams(this));
    }
}
