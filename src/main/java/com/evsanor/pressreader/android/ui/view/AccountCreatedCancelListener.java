/*
 * Dismisses the cancelled account-created dialog and then runs the stored follow-up action, so
 * backing out of the dialog still continues the flow.
 */
package com.evsanor.pressreader.android.ui.view;

import android.content.DialogInterface;

final class AccountCreatedCancelListener implements DialogInterface.OnCancelListener {

  final RegistrationFragment fragment;
  final Runnable onDismissAction;

  AccountCreatedCancelListener(RegistrationFragment fragment, Runnable onDismissAction) {
    this.fragment = fragment;
    this.onDismissAction = onDismissAction;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    dialog.dismiss();
    this.onDismissAction.run();
  }
}
