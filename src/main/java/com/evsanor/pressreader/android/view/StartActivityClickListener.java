/*
 * OK-button handler for the account-created alert that does the same as
 * StartActivityCancelListener. It dismisses the dialog, opens the stored intent through the host
 * fragment, then finishes the host's activity.
 */
package com.evsanor.pressreader.android.view;

import android.content.DialogInterface;
import android.content.Intent;

final class StartActivityClickListener
    implements DialogInterface.OnClickListener
{

    final Intent intent;
    final  AccountCreatedRunnable parent;

    StartActivityClickListener(AccountCreatedRunnable accountcreatedrunnable, Intent intent1)
    {
        parent = accountcreatedrunnable;
        intent = intent1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        parent.host.startActivity(intent);
        parent.host.getActivity().finish();
    }
}
