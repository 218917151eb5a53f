/*
 * Pauses playback through the radio screen's pause method when the pause control is clicked.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class RadioPauseClickListener implements View.OnClickListener {
    final Radio radio;

    RadioPauseClickListener(Radio radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(View v) {
        this.radio.pause();
    }
}
