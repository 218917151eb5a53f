/*
 * Handles the Sign up button of the authorization dialog, which is shown when accounts can be
 * added and sign-up is not hidden. The first tap, tracked by the shared flag, dismisses the
 * dialog, reports false, and then passes the issues response to accessCallback.onSignUp.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class SignUpClickListener implements DialogInterface.OnClickListener {
    final IssueAccessHandler owner;
    final ValueHolder confirmed;
    final GetIssuesResponse response;

    SignUpClickListener(IssueAccessHandler owner, ValueHolder confirmed, GetIssuesResponse response) {
        this.owner = owner;
        this.confirmed = confirmed;
        this.response = response;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!(Boolean) confirmed.value) {
            confirmed.value = true;
            dialog.dismiss();
            if (owner.resultListener != null) {
                owner.resultListener.onResult(false);
            }
            if (owner.accessCallback != null) {
                owner.accessCallback.onSignUp(response);
            }
        }
    }
}
