/*
 * Moves the seek bar to its maximum on click. Because this is a programmatic change, the bar's
 * change listener sees fromUser as false.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class RadioMaxProgressClickListener implements View.OnClickListener {
    final Radio radio;

    RadioMaxProgressClickListener(Radio radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(View v) {
        this.radio.progressBar.setProgress(this.radio.progressBar.getMax());
    }
}
