package com.evsanor.pressreader.android.view;

import android.content.DialogInterface;

final class ClickDismissListener
    implements DialogInterface.OnClickListener
{

    final com.evsanor.pressreader.android.view.RegistrationFragment.PlanLoadTask parent;

    ClickDismissListener(com.evsanor.pressreader.android.view.RegistrationFragment.PlanLoadTask task)
    {
        parent = task;
    }

    /**
     * The retry button: loads the plans again, then closes the dialog; the button index is ignored.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        parent.host.startPlanLoad();
        dialoginterface.dismiss();
    }
}
