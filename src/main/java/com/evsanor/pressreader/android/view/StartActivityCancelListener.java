/*
 * Cancel handler for the account-created alert. It dismisses the dialog, starts the stored intent
 * from the host fragment, then finishes the host's activity.
 */
package com.evsanor.pressreader.android.view;

import android.content.DialogInterface;
import android.content.Intent;

final class StartActivityCancelListener
    implements DialogInterface.OnCancelListener
{

    final Intent intent;
    final  AccountCreatedRunnable parent;

    StartActivityCancelListener(AccountCreatedRunnable accountcreatedrunnable, Intent intent1)
    {
        parent = accountcreatedrunnable;
        intent = intent1;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        dialoginterface.dismiss();
        // The intent is started before the activity is finished, while the fragment is still
        // attached.
        parent.host.startActivity(intent);
        parent.host.getActivity().finish();
    }
}
