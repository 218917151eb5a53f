/*
 * Starts playback through the radio screen's play method when clicked, without checking the
 * current state here.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class RadioPlayClickListener implements View.OnClickListener {
    final Radio radio;

    RadioPlayClickListener(Radio radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(View v) {
        this.radio.play();
    }
}
