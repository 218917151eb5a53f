package com.evsanor.pressreader.android.view;

import android.view.View;

final class HideControlsRunnable
    implements Runnable
{

    final VideoView view;

    HideControlsRunnable(VideoView videoview)
    {
        view = videoview;
    }

    /**
     * Hides the control panel by setting it GONE.
     */
    public final void run()
    {
        view.controlPanel.setVisibility(View.GONE);
    }
}
