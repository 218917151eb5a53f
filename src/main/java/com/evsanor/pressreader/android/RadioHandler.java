package com.evsanor.pressreader.android;

import android.os.Handler;
import android.os.Message;

/**
 * Takes the radio service's replies to the screen: the prepared article's duration and the
 * playback position drive the seek bar, and a move to the next article refreshes the controls.
 */
final class RadioHandler extends Handler {
    final Radio radio;

    RadioHandler(Radio radio) {
        this.radio = radio;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                radio.progressBar.setMax((Integer) msg.obj);
                return;
            case 1003:
                radio.updateControls();
                return;
            case 1005:
                radio.progressBar.setProgress((Integer) msg.obj);
                return;
            default:
                return;
        }
    }
}
