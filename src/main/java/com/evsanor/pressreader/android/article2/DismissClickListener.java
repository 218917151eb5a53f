/*
 * Handles the no button of the external-link prompt by closing the prompt, so the link is never
 * opened.
 */
package com.evsanor.pressreader.android.article2;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final PopupWebViewClient client;

    DismissClickListener(PopupWebViewClient client) {
        this.client = client;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
