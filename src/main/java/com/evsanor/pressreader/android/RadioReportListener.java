/*
 * Order-flow cancel callback for the Radio screen that records a screen view, starts loading the
 * issue when needed and then starts playback.
 */
package com.evsanor.pressreader.android;

final class RadioReportListener
    implements com.evsanor.pressreader.android.core.OrderFlow.CancelCallback
{
    final Radio radio;

    RadioReportListener(Radio _pradio)
    {
        super();
        radio = _pradio;
    }

    public final void onCancel()
    {
        PressReaderApplication.instance.getAnalytics().trackScreen("/pressreader/radio");
        // The loading check stops a second load from starting while RadioLoadTask is still
        // running.
        if (radio.issue == null && !radio.isLoading)
            radio.loadIssue();
        radio.startPlayback();
    }
}
