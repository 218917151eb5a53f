/*
 * Runnable that refreshes the Radio activity's controls by calling updateControls.
 */
package com.evsanor.pressreader.android;

final class RadioRefreshRunnable2 implements Runnable
{
    final Radio radio;

    RadioRefreshRunnable2(Radio _pradio)
    {
        super();
        radio = _pradio;
    }

    public final void run()
    {
        radio.updateControls();
    }
}
