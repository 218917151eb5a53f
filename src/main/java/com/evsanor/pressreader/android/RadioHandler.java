package com.evsanor.pressreader.android;

import android.os.Handler;
import android.os.Message;

/**
 * Every message is ignored, since no case is handled.
 */
final class RadioHandler extends Handler {
    final Radio radio;

    RadioHandler(Radio radio) {
        this.radio = radio;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                return;
        }
    }
}
