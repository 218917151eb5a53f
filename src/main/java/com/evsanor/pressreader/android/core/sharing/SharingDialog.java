/*
 * The reported flag turns report into a one-shot gate shared by the cancel listener and the web
 * client, so whichever outcome arrives first is the one delivered.
 */
package com.evsanor.pressreader.android.core.sharing;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.R;

/**
 * Shows a share or sign-in page of an outside service in a web view. The page ends the share by
 * sending the browser to the app's own scheme (success); a load error reports an error and
 * closing the dialog reports a cancel. Each dialog reports once.
 */
public final class SharingDialog extends Dialog {
    final String url;
    final Sharing.Listener listener;
    /**
     * Set by the first report; later outcomes are ignored.
     */
    boolean reported;
    /**
     * Optional client to set before show; when it is null a DefaultHandler is used.
     */
    public DefaultHandler handler;

    public SharingDialog(Context context, String url, Sharing.Listener listener) {
        super(context);
        this.url = url;
        this.listener = listener;
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                report(0);
            }
        });
    }

    @Override
    public void show() {
        // A new WebView is built on every show, so each show loads the page from url again.
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(handler != null ? handler : new DefaultHandler());
        setContentView(webView);
        webView.loadUrl(url);
        super.show();
    }

    // 0 cancel, 1 success, 2 error
    final void report(int result) {
        // With no listener nothing is reported, and the flag stays false.
        if (reported || listener == null)
            return;
        reported = true;
        // Any value other than 1 or 2 counts as a cancel.
        if (result == 1)
            listener.onSuccess();
        else if (result == 2)
            listener.onError();
        else
            listener.onCancel();
    }

    public class DefaultHandler extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String link) {
            String scheme = getContext().getString(R.string.scheme);
            // Matches the app's scheme followed by ':', so a redirect such as scheme:done ends the
            // share as a success.
            if (link != null && link.startsWith(scheme + ":")) {
                report(1);
                dismiss();
                // Returning true keeps the web view from trying to load the app-scheme link
                // itself.
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            report(2);
            // dismiss does not fire the cancel listener, and the guard in report would stop a
            // second report anyway.
            dismiss();
        }
    }
}
