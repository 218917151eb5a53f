/*
 * Stops playback through the radio screen's stop method when the stop control is clicked.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class RadioStopClickListener implements View.OnClickListener {
    final Radio radio;

    RadioStopClickListener(Radio radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(View v) {
        this.radio.stop();
    }
}
