/*
 * Main-thread handler for delayed reload requests. Message 1, posted by the change listeners and
 * after each refresh interval, calls scheduleReload only while observers exist, so polling stops
 * once nobody listens.
 */
package com.evsanor.pressreader.android.core.hotzone;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class HotzoneHandler extends Handler {

    final HotzoneController controller;

    HotzoneHandler(HotzoneController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (!controller.observers.hasNoObservers()) {
                    controller.scheduleReload();
                }
                break;
        }
        super.handleMessage(msg);
    }
}
