/*
 * Forwards user drags of the playback seek bar to the radio service as message 7, carrying the new
 * position.
 */
package com.evsanor.pressreader.android;

import android.os.Message;
import android.widget.SeekBar;

final class RadioSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Radio radio;

    RadioSeekBarListener(Radio radio) {
        this.radio = radio;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user changes are sent. Programmatic updates, such as the position that RadioHandler
        // sets from the service's reports, are not sent back to the service.
        if (fromUser) {
            try {
                this.radio.serviceMessenger.send(Message.obtain(null, 7, Integer.valueOf(progress)));
            } catch (Exception e) {
            }
        }
    }
}
