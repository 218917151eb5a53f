/*
 * Resets the seek bar to zero on click. Being a programmatic change, it reaches the bar's change
 * listener with fromUser set to false.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class RadioResetProgressClickListener implements View.OnClickListener {
    final Radio radio;

    RadioResetProgressClickListener(Radio radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(View v) {
        this.radio.progressBar.setProgress(0);
    }
}
