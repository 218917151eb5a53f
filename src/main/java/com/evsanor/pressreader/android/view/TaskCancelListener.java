/*
 * Cancel handler that cancels the fragment's async task, interrupting it if it is running, and
 * then finishes the activity.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.content.DialogInterface;

final class TaskCancelListener
    implements DialogInterface.OnCancelListener
{

    final Activity activity;
    final RegistrationFragment host;

    TaskCancelListener(RegistrationFragment registrationfragment, Activity activity1)
    {
        host = registrationfragment;
        activity = activity1;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        // The null check covers a cancel that comes before any task was assigned.
        if(host.asyncTask != null)
        {
            host.asyncTask.cancel(true);
        }
        activity.finish();
    }
}
