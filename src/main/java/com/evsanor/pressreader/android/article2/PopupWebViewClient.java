/*
 * Routes link taps inside the popup page. Mailto links go to a mail app, http and https links wait
 * for a yes/no prompt before leaving the app, and every other URL loads in the web view as usual.
 */
package com.evsanor.pressreader.android.article2;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.R;

final class PopupWebViewClient extends WebViewClient {
    final WebPopupDialog popup;

    PopupWebViewClient(WebPopupDialog popup) {
        this.popup = popup;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean retValue;
        // The link counts as handled even when no mail app exists, so the web view never tries to
        // load the mailto URL itself.
        if (url.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            try {
                popup.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no application can handle mail links on this device
            }
            retValue = true;
        } else if (url.startsWith("http") && popup.activity != null) {
            new AlertDialog.Builder(popup.activity)
                    .setTitle(R.string.app_name)
                    .setMessage(popup.activity.getString(R.string.navigate_external_link, url).replace("PressReader", popup.activity.getString(R.string.app_name)))
                    .setNegativeButton(R.string.btn_no, new DismissClickListener(PopupWebViewClient.this))
                    .setPositiveButton(R.string.btn_yes, new OpenUrlClickListener(PopupWebViewClient.this, url))
                    .show();
            // Returning true keeps the web view from loading the link while the prompt is open.
            retValue = true;
        } else {
            retValue = super.shouldOverrideUrlLoading(view, url);
        }
        return retValue;
    }
}
