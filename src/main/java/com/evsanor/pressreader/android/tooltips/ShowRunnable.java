/*
 * Deferred task that re-runs the owning tooltip dialog's show with no delay.
 */
package com.evsanor.pressreader.android.tooltips;

final class ShowRunnable implements Runnable {
    final TooltipDialog controller;

    ShowRunnable(TooltipDialog controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.show(0);
    }
}
