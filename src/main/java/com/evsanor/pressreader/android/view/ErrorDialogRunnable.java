/*
 * Runnable that shows an error alert with a title and the given message on the given activity. Its
 * single OK button closes the alert through DismissListener.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;

final class ErrorDialogRunnable
    implements Runnable
{

    final Activity activity;
    final RegistrationFragment host;
    final String message;

    ErrorDialogRunnable(RegistrationFragment registrationfragment, Activity activity1, String s)
    {
        host = registrationfragment;
        activity = activity1;
        message = s;
    }

    /**
     * The alert is not cancelable, so the back key and outside touches leave it open, and OK is
     * the only way to close it.
     */
    public final void run()
    {
        (new android.support.v7.app.AlertDialog.Builder(activity)).setTitle(com.evsanor.pressreader.android.R.string.error_dialog_title).setMessage(message).setCancelable(false).setPositiveButton(host.getString(com.evsanor.pressreader.android.R.string.btn_ok), new com.evsanor.pressreader.android.view.DismissListener(this)).show();
    }
}
