/*
 * Touch listener that dismisses the Radio popup window on any touch and returns true, consuming
 * the event so it goes no further.
 */
package com.evsanor.pressreader.android;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener
{
    final Radio radio;

    TouchDismissListener(Radio _pradio)
    {
        super();
        radio=_pradio;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        radio.popupWindow.dismiss();
        return true;
    }
}
