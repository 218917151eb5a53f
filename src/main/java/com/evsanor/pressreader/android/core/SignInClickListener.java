/*
 * Handles the Sign in button of the authorization dialog, which is shown when accounts can be
 * added. The first tap, tracked by the shared flag, dismisses the dialog, reports false to the
 * result listener, and then passes the issues response to accessCallback.onSignIn.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class SignInClickListener implements DialogInterface.OnClickListener {
    final IssueAccessHandler owner;
    final ValueHolder confirmed;
    final GetIssuesResponse response;

    SignInClickListener(IssueAccessHandler owner, ValueHolder confirmed, GetIssuesResponse response) {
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
                owner.accessCallback.onSignIn(response);
            }
        }
    }
}
