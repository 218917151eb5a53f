/*
 * Starts the main screen from the popup bridge's activity, using the application's intent factory.
 */
package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.PressReaderApplication;

final class StartHomeActivityRunnable implements Runnable {
    final WebPopupDialog.JsBridge parent;

    StartHomeActivityRunnable(WebPopupDialog.JsBridge jsBridge) {
        this.parent = jsBridge;
    }

    @Override
    public final void run() {
        this.parent.owner.activity.startActivity(PressReaderApplication.instance.getIntentFactory().createMainIntent());
    }
}
