/*
 * Turns telephony call-state changes into one busy flag for the audio-focus callback: true while
 * ringing or off-hook, false otherwise.
 */
package com.evsanor.pressreader.android.core;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
    @Override public final void onCallStateChanged(final int state, final String incomingNumber) {
        // Changes that arrive while no callback is set are dropped.
        if (AudioFocusHelper.focusCallback != null) {
            AudioFocusHelper.focusCallback.onCallStateChanged(state == TelephonyManager.CALL_STATE_OFFHOOK
                            || state == TelephonyManager.CALL_STATE_RINGING);
        }
    }
}
