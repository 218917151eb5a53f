/*
 * When a page finishes loading, posts a VideoPageFinishedTask to the web view, so play(container)
 * runs after the current callback returns.
 */
package com.evsanor.pressreader.android.view;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class VideoWebViewClient extends WebViewClient
{
	final VideoWebView videoWebView;

	final ViewGroup container;

	VideoWebViewClient(VideoWebView videoWebView, ViewGroup container)
	{
		this.videoWebView = videoWebView;
		this.container = container;
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		videoWebView.webView.post(new VideoPageFinishedTask(this));
	}
}
