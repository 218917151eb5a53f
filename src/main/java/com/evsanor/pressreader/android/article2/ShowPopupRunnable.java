/*
 * Delayed retry of showHotZone that does nothing once the popup has been dismissed.
 */
package com.evsanor.pressreader.android.article2;

final class ShowPopupRunnable implements Runnable {
    final WebPopupDialog popup;

    ShowPopupRunnable(WebPopupDialog popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        if (!popup.dismissed) {
            popup.showHotZone();
        }
    }
}
