/*
 * Runnable that asks the system to install text-to-speech data, launching the request for a result
 * from the Radio activity behind the dialog.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;

final class DialogTtsInstallRunnable implements Runnable
{
    final Radio.RadioDialog dialog;

    DialogTtsInstallRunnable(Radio.RadioDialog radiodialog)
    {
        super();
        dialog = radiodialog;
    }

    public final void run()
    {
        Intent intent = new Intent();
        intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
        // Request code 10000 differs from the 10001 used by TtsInstallRunnable, so the result
        // handler can tell the two launches apart.
        dialog.radio.startActivityForResult(intent, 10000);
    }
}
