/*
 * Button handler for the error alert; whatever button index arrives, it only dismisses the dialog.
 */
package com.evsanor.pressreader.android.view;

import android.content.DialogInterface;

final class DismissListener
    implements DialogInterface.OnClickListener
{

    final ErrorDialogRunnable parent;

    DismissListener(ErrorDialogRunnable errordialogrunnable)
    {
        parent = errordialogrunnable;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
