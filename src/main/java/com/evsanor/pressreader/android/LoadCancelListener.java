/*
 * Cancel listener for the radio loading progress dialog; backing out of the dialog finishes the
 * Radio activity that started the load task.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class LoadCancelListener implements android.content.DialogInterface.OnCancelListener
{
    final RadioLoadTask task;

    LoadCancelListener(RadioLoadTask _ptask)
    {
        super();
        task = _ptask;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        task.radio.finish();
    }
}
