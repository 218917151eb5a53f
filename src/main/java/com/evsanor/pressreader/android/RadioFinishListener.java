/*
 * Order-flow done callback that closes the Radio activity when the flow completes.
 */
package com.evsanor.pressreader.android;

final class RadioFinishListener
    implements com.evsanor.pressreader.android.core.OrderFlow.DoneCallback
{
    final Radio radio;

    RadioFinishListener(Radio _pradio)
    {
        super();
        radio = _pradio;
    }

    public final void onDone()
    {
        radio.finish();
    }
}
