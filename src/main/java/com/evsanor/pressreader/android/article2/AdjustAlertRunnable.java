/*
 * Calls _adjust on the page's $.nd.alert() object through the popup's queued JavaScript runner.
 */
package com.evsanor.pressreader.android.article2;

public final class AdjustAlertRunnable implements Runnable {
    final WebPopupDialog popup;

    public AdjustAlertRunnable(WebPopupDialog popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        popup.runJavaScript("$.nd.alert()._adjust()");
    }
}
