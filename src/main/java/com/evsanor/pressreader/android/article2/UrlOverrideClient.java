/*
 * Decides what the controller's web view does with each link: mail links, outside web links, or
 * normal loading.
 */
package com.evsanor.pressreader.android.article2;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.R;

final class UrlOverrideClient extends WebViewClient {
    final ArticleHtmlController owner;

    UrlOverrideClient(ArticleHtmlController articleHtmlController) {
        this.owner = articleHtmlController;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Mail links go to a SENDTO intent; a device without a handler is ignored, and true keeps
        // the web view from loading them.
        if (url.startsWith("mailto:")) {
            try {
                owner.activity.startActivity(new Intent("android.intent.action.SENDTO", Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // no application can handle mail links on this device
            }
            return true;
        } else if (!url.startsWith("http") || this.owner.activity == null) {
            // Other non-http schemes, or any URL when there is no activity, get the default
            // WebViewClient handling.
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            // Web links wait for the user: the message swaps a fixed name for app_name; Yes opens
            // the link outside the app and No only closes the prompt.
            new AlertDialog.Builder(this.owner.activity).setTitle(R.string.app_name).setMessage(this.owner.activity.getString(R.string.navigate_external_link, new Object[]{url}).replace("PressReader", this.owner.activity.getString(R.string.app_name))).setNegativeButton(R.string.btn_no, new DismissClickListener2(this)).setPositiveButton(R.string.btn_yes, new OpenExternalLinkListener(this, url)).show();
            // Returning true means the web view itself never navigates to the link.
            return true;
        }
    }
}
