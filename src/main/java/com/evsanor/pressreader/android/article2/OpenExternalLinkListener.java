/*
 * Positive-button handler of the external-link prompt; it opens the stored URL in another app.
 */
package com.evsanor.pressreader.android.article2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenExternalLinkListener implements DialogInterface.OnClickListener {
    final String url;
    final UrlOverrideClient parent;

    OpenExternalLinkListener(UrlOverrideClient urlOverrideClient, String str) {
        this.parent = urlOverrideClient;
        this.url = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The prompt closes first, so it goes away even if the launch fails.
        dialogInterface.dismiss();
        try {
            Intent browserIntent = new Intent("android.intent.action.VIEW");
            browserIntent.setData(Uri.parse(this.url));
            this.parent.owner.activity.startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
