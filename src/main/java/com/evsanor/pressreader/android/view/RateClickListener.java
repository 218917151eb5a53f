/*
 * Dialog button listener that stores 0 as the rate-ask setting, the same value the never button
 * stores, and then opens the app's store page.
 */
package com.evsanor.pressreader.android.view;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.PressReaderApplication;

/**
 * Rate prompt button: rates the app now; the prompt is not shown again.
 */
public final class RateClickListener implements DialogInterface.OnClickListener {
    final RateDialog dialog;

    public RateClickListener(RateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The setting is saved before the app is left for the store.
        PressReaderApplication.instance.getSettings().setRateAsk(0);
        this.dialog.openStorePage();
    }
}
