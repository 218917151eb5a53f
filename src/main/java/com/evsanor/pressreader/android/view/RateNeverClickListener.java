/*
 * Dialog button listener for the never choice: it stores 0 as the rate-ask setting, as
 * RateClickListener does, but opens no store page.
 */
package com.evsanor.pressreader.android.view;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.PressReaderApplication;

/**
 * Rate prompt button: never asks again.
 */
public final class RateNeverClickListener implements DialogInterface.OnClickListener {
    final RateDialog dialog;

    public RateNeverClickListener(RateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PressReaderApplication.instance.getSettings().setRateAsk(0);
    }
}
