/*
 * Dialog button listener for the later choice: it only stores 1 as the rate-ask setting, unlike
 * the 0 the other two buttons store, and opens nothing.
 */
package com.evsanor.pressreader.android.view;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.PressReaderApplication;

/**
 * Rate prompt button: asks again later.
 */
public final class RateLaterClickListener implements DialogInterface.OnClickListener {
    final RateDialog dialog;

    public RateLaterClickListener(RateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PressReaderApplication.instance.getSettings().setRateAsk(1);
    }
}
