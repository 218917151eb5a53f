/*
 * Runnable that calls Radio's static onTtsInitialized hook for the activity that owns the dialog.
 */
package com.evsanor.pressreader.android;

final class DialogRefreshRunnable implements Runnable
{
    final Radio.RadioDialog dialog;

    DialogRefreshRunnable(Radio.RadioDialog radiodialog)
    {
        super();
        dialog = radiodialog;
    }

    public final void run()
    {
        Radio.onTtsInitialized(dialog.radio);
    }
}
