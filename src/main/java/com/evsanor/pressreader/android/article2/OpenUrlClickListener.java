/*
 * Handles the yes button of the external-link prompt: it closes the prompt first, then asks the
 * system to view the URL through the popup's activity.
 */
package com.evsanor.pressreader.android.article2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlClickListener implements DialogInterface.OnClickListener {
    final PopupWebViewClient client;
    final String url;

    OpenUrlClickListener(PopupWebViewClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        // Failures, such as no installed app being able to view the URL, are printed and
        // swallowed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            client.popup.activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
