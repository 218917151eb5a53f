/*
 * WebView client that loads each requested URL itself in the same web view and returns true, so
 * the WebView does not load it a second time.
 */
package com.evsanor.pressreader.android.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewUrlClient extends WebViewClient
{
	final AdPopup client;
	
	WebViewUrlClient(AdPopup ad)
    {
        super();  
        client = ad;
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        webview.loadUrl(s);
        return true;
    }

}
