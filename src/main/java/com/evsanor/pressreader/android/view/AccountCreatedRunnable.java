/*
 * Runnable that ends account creation for a RegistrationFragment. A false flag just closes the
 * host activity. A true flag hides the progress indicator and shows an account-created message.
 * The message is an offline confirmation page in a WebViewDialog when that file exists, and
 * otherwise a plain alert.
 */
package com.evsanor.pressreader.android.view;

import android.content.Intent;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.resources.OfflineResource;

final class AccountCreatedRunnable
    implements Runnable
{

    final boolean finishAfter;
    final RegistrationFragment host;

    AccountCreatedRunnable(RegistrationFragment registrationfragment, boolean flag)
    {
        host = registrationfragment;
        finishAfter = flag;
    }

    public final void run()
    {
        // When the flag is false, no message is shown and the host activity is closed at once.
        if(!finishAfter)
        {
            host.getActivity().finish();
        } else
        {
            // The progress indicator is hidden first, so it is gone before either dialog appears.
            host.hideProgress();
            // When the confirmation file is missing, the code falls back to the alert branch
            // below.
            if(OfflineResource.DIALOGS.getRegConfirmationFile().exists())
            {
                WebViewDialog messagedialog1 = new WebViewDialog(host.getActivity(), OfflineResource.DIALOGS.getRegConfirmationFile().getAbsolutePath());
                // Neither an outside touch nor the back key closes this dialog, and keepOpen is
                // also set on its options.
                messagedialog1.setCanceledOnTouchOutside(false);
                messagedialog1.setCancelable(false);
                messagedialog1.options.keepOpen = true;
                messagedialog1.show();
            } else
            {
                // The same intent is used by both OK and cancel, so either path opens the main
                // screen and closes this activity.
                Intent intent = PressReaderApplication.instance.getIntentFactory().createMainIntent();
                (new android.support.v7.app.AlertDialog.Builder(host.getActivity())).setMessage(PressReaderApplication.instance.getString(com.evsanor.pressreader.android.R.string.account_created)).setCancelable(true).setOnCancelListener(new StartActivityCancelListener(this, intent)).setPositiveButton(host.getString(com.evsanor.pressreader.android.R.string.btn_ok), new StartActivityClickListener(this, intent)).show();
                return;
            }
        }
    }
}
