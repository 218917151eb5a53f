/*
 * Negative-button handler of UrlOverrideClient's external-link prompt; it closes the prompt and
 * opens nothing.
 */
package com.evsanor.pressreader.android.article2;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
    final UrlOverrideClient parent;

    DismissClickListener2(UrlOverrideClient urlOverrideClient) {
        this.parent = urlOverrideClient;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
