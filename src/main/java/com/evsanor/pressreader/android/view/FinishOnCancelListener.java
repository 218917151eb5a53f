/*
 * Cancel handler tied to a PlanLoadTask. When the dialog is cancelled by the back key or an
 * outside touch, it finishes the stored activity and leaves the task alone.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnCancelListener
    implements DialogInterface.OnCancelListener
{

    final com.evsanor.pressreader.android.view.RegistrationFragment.PlanLoadTask parent;
    final Activity activity;

    FinishOnCancelListener(com.evsanor.pressreader.android.view.RegistrationFragment.PlanLoadTask task, Activity activity1)
    {
        parent = task;
        activity = activity1;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.finish();
    }
}
