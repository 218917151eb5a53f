/*
 * Order-flow cancel callback that records the Radio screen view and starts loading the issue only
 * if none is loaded or loading; it does not start playback.
 */
package com.evsanor.pressreader.android;

final class RadioReportOnlyListener
    implements com.evsanor.pressreader.android.core.OrderFlow.CancelCallback
{
    final Radio radio;

    RadioReportOnlyListener(Radio _pradio)
    {
        super();
        radio = _pradio;
    }

    public final void onCancel()
    {
        PressReaderApplication.instance.getAnalytics().trackScreen("/pressreader/radio");
        if (radio.issue == null && !radio.isLoading)
            radio.loadIssue();
    }
}
