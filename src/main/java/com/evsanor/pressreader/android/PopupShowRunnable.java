/*
 * Runnable that shows the Radio popup window over the main frame view.
 */
package com.evsanor.pressreader.android;

final class PopupShowRunnable implements Runnable
{
    final Radio radio;

    PopupShowRunnable(Radio _pradio)
    {
        super();
        radio = _pradio;
    }

    public final void run()
    {
        // 17 is Gravity.CENTER, and the zero offsets leave the popup exactly centred.
        radio.popupWindow.showAtLocation((android.view.View) radio.findViewById(R.id.main_frame), 17, 0, 0);
    }
}
