/*
 * Handles the No button of the unsubscribe confirmation by dismissing the dialog, which leaves the
 * subscription as it was.
 */
package com.evsanor.pressreader.android.settings;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener(SubscriptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void  onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final SubscriptionsFragment fragment;

}
