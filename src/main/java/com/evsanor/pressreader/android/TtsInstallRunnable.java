/*
 * Runnable that launches the system action for installing text-to-speech data from the Radio
 * activity, with request code 10001 for the result.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;

final class TtsInstallRunnable implements Runnable
{
    final Radio radio;

    TtsInstallRunnable(Radio _pradio)
    {
        super();
        radio = _pradio;
    }

    public final void run()
    {
        Intent intent = new Intent();
        intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
        radio.startActivityForResult(intent, 10001);
    }
}
