/*
 * Dismiss callback that records every tip ID collected by the owning dialog as shown in the
 * application settings once the dialog closes.
 */
package com.evsanor.pressreader.android.tooltips;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.PressReaderApplication;

final class DismissListener implements DialogInterface.OnDismissListener {
    final TooltipDialog controller;

    DismissListener(TooltipDialog controller) {
        this.controller = controller;
    }

    @Override
    public final void onDismiss(DialogInterface unused) {
        PressReaderApplication.instance.getSettings().markTipsShown(controller.tipIds);
    }
}
