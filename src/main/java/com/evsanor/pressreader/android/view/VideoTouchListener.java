/*
 * Touch listener that toggles the control panel on each press. Showing the panel schedules an
 * automatic hide after three seconds, and hiding it cancels that pending hide.
 */
package com.evsanor.pressreader.android.view;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener
    implements View.OnTouchListener
{

    final VideoPreparedListener parent;

    VideoTouchListener(VideoPreparedListener videopreparedlistener)
    {
        parent = videopreparedlistener;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // Action 0 is a press down and 8 is GONE, so an INVISIBLE panel counts as shown and gets
        // hidden.
        if(motionevent.getAction() == 0)
        {
            if(parent.view.controlPanel.getVisibility() == 8)
            {
                parent.view.controlPanel.setVisibility(View.VISIBLE);
                parent.view.controlPanel.postDelayed(parent.view.hideControlsTask, 3000L);
            } else
            {
                parent.view.controlPanel.setVisibility(View.GONE);
                parent.view.controlPanel.removeCallbacks(parent.view.hideControlsTask);
            }
        }
        // Events are consumed only in fullscreen; otherwise they keep flowing to the view's other
        // handling.
        return parent.view.fullscreen;
    }
}
