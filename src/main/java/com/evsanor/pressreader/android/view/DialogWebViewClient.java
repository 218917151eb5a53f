/*
 * WebViewClient for WebViewDialog. After each page loads, it calls the page's ResourceManager.init
 * with the device language. Once the trial prompt is marked notified, it hands link clicks to an
 * external ACTION_VIEW activity.
 */
package com.evsanor.pressreader.android.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.core.catalog.Language;

import java.util.Locale;

final class DialogWebViewClient extends WebViewClient
{
	final WebViewDialog dialog;

	DialogWebViewClient(WebViewDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		// Takes the first two characters of the language. For Chinese, the full locale string (for
		// example zh_TW) is used so region variants stay distinct.
		String country = Locale.getDefault().getLanguage().substring(0, 2);
		if (country.equals("zh"))
		{
			country = Locale.getDefault().toString();
		}
		// Before KitKat, evaluateJavascript is not available, so the script runs through a
		// javascript: URL instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			//noinspection deprecation
			dialog.webView.loadUrl("javascript:ResourceManager.init('" + Language.normalizeCode(country) + "')");
		}
		else
		{
			dialog.webView.evaluateJavascript("ResourceManager.init('" + Language.normalizeCode(country) + "')", null);
		}

		super.onPageFinished(view, url);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Uses default loading when there is no prompt, it is not notified, or the URL is null or
		// empty.
		if (dialog.trialPrompt == null || !dialog.trialPrompt.notified || url == null || url.length() == 0)
		{
			return super.shouldOverrideUrlLoading(view, url);
		}

		if (!url.trim().toLowerCase().startsWith("http") && !url.trim().toLowerCase().startsWith("www"))
		{
			url = "http://" + url;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		dialog.getContext().startActivity(intent);

		// Returning true stops the WebView from loading the URL itself.
		return true;
	}
}
