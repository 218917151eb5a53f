/*
 * Sets the music stream volume (stream 3, STREAM_MUSIC) to the bar position on every change,
 * whether from the user or from code. The flags are 0, so no system volume UI is shown.
 */
package com.evsanor.pressreader.android;

import android.widget.SeekBar;

final class RadioVolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Radio radio;

    RadioVolumeSeekBarListener(Radio radio) {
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
        this.radio.getAudioManager().setStreamVolume(3, progress, 0);
    }
}
