/*
 * Runnable that finishes the given Radio activity when it is run.
 */
package com.evsanor.pressreader.android;

final class FinishRunnable implements Runnable
{
    final Radio radio;

    FinishRunnable(Radio _pradio)
    {
        super();
        radio = _pradio;
    }

    public final void run()
    {
        radio.finish();
    }
}
