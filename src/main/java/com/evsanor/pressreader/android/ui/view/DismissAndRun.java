/*
 * Dialog button handler that dismisses the dialog and then runs the supplied Runnable, whichever
 * button index was pressed.
 */
package com.evsanor.pressreader.android.ui.view;

import android.content.DialogInterface;

final class DismissAndRun implements DialogInterface.OnClickListener {
    final RegistrationFragment owner;
    final Runnable onDismiss;

    DismissAndRun(RegistrationFragment registrationFragment, Runnable runnable) {
        this.owner = registrationFragment;
        this.onDismiss = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.onDismiss.run();
    }
}
