/*
 * Click handler, installed on the dialog's content view, that closes its owning tooltip dialog on
 * any tap.
 */
package com.evsanor.pressreader.android.tooltips;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final TooltipDialog controller;

    DismissClickListener(TooltipDialog controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        controller.dismiss();
    }
}
