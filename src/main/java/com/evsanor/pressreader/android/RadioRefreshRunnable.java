/*
 * Refreshes access first and then loads the issue, in that order.
 */
package com.evsanor.pressreader.android;

final class RadioRefreshRunnable implements Runnable {
    final Radio radio;

    RadioRefreshRunnable(Radio radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        this.radio.refreshAccess();
        this.radio.loadIssue();
    }
}
