/*
 * Runnable that finishes the Radio activity owning the given radio dialog when it is run.
 */
package com.evsanor.pressreader.android;

final class DialogFinishRunnable implements Runnable
{
    final Radio.RadioDialog dialog;

    DialogFinishRunnable(Radio.RadioDialog radiodialog)
    {
        super();
        dialog = radiodialog;
    }

    public final void run()
    {
        dialog.radio.finish();
    }
}
