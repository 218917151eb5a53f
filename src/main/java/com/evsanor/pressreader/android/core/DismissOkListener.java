/*
 * Handles the OK button of showError's dialog. It dismisses the dialog and reports false to the
 * result listener when one is set; unlike most listeners here, it keeps no confirmed flag.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class DismissOkListener implements DialogInterface.OnClickListener {
    final IssueAccessHandler owner;

    DismissOkListener(IssueAccessHandler owner) {
        this.owner = owner;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (owner.resultListener != null) {
            owner.resultListener.onResult(false);
        }
    }
}
