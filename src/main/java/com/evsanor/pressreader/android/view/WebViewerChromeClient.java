/*
 * Forwards each page-load progress value to the WebViewerLayout's listener, if one is set, before
 * default handling.
 */
package com.evsanor.pressreader.android.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebViewerChromeClient extends WebChromeClient
{
	final WebViewerLayout layout;

	WebViewerChromeClient(WebViewerLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress)
	{
		if (layout.listener != null)
			layout.listener.onProgressChanged(newProgress);
		super.onProgressChanged(view, newProgress);
	}
}
