package com.evsanor.pressreader.android.view;

final class HideControlsRunnable
    implements Runnable
{

    final VideoView view;

    HideControlsRunnable(VideoView videoview)
    {
        view = videoview;
    }

    /**
     * Hides the control panel by setting it GONE (8).
     */
    public final void run()
    {
        view.controlPanel.setVisibility(8);
    }
}
