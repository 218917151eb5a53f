/*
 * Button handler tied to a PlanLoadTask that finishes the stored activity whichever button is
 * pressed. Unlike ClickDismissListener, it neither dismisses the dialog nor reloads plans.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnClickListener
    implements DialogInterface.OnClickListener
{

    final com.evsanor.pressreader.android.view.RegistrationFragment.PlanLoadTask parent;
    final Activity activity;

    FinishOnClickListener(com.evsanor.pressreader.android.view.RegistrationFragment.PlanLoadTask task, Activity activity1)
    {
        parent = task;
        activity = activity1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
