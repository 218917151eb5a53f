/*
 * Watches the ad WebView. Links tapped in the ad go to an outside activity instead of loading in
 * place. Once the page finishes, a Timer closes the ad after its configured duration.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.core.server.IntParser;

import java.util.Timer;

final class AdWebViewClient extends WebViewClient {
	final AdShowRunnable runnable;
	final WebView webView;

	AdWebViewClient(AdShowRunnable runnable, WebView webView) {
		this.runnable = runnable;
		this.webView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// ACTION_VIEW hands the URL to whatever app handles it. Returning true stops the WebView
		// itself from navigating.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		runnable.task.activity.startActivity(i);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		AdCloseTimerTask task = new AdCloseTimerTask(this);
		Timer timer = new Timer();
		// The ad's duration is read as whole seconds and multiplied by 1000, since Timer.schedule
		// takes milliseconds.
		timer.schedule(task, IntParser.parseInt(runnable.task.activity.adItem.duration, 0) * 1000);
	}
}
