/*
 * Runnable that calls updateControls on the Radio activity when it is run.
 */
package com.evsanor.pressreader.android;

final class RadioReloadRunnable implements Runnable
{
    final Radio radio;

    RadioReloadRunnable(Radio _pradio)
    {
        super();
        radio = _pradio;
    }

    public final void run()
    {
        radio.updateControls();
    }
}
