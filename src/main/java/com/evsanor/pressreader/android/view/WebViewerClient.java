/*
 * Reports page start and page title to the WebViewerLayout's listener.
 */
package com.evsanor.pressreader.android.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewerClient extends WebViewClient
{
	final WebViewerLayout layout;

	WebViewerClient(WebViewerLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public final void onPageFinished(WebView view, String url)
	{
		String contentTitle;
		// With a current URL, the page's own title is used; otherwise the stored pageTitle is
		// used.
		if (!TextUtils.isEmpty(layout.currentUrl))
		{
			contentTitle = view.getTitle();
		}
		else
		{
			if (layout.pageTitle != null && layout.pageTitle.length() != 0)
			{
				contentTitle = layout.pageTitle;
			}
			else return;
		}

		if (layout.listener != null)
		{
			layout.listener.onTitleReceived(contentTitle);
		}
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		// The listener hears about the load before default handling runs.
		if (layout.listener != null)
		{
			layout.listener.onLoadStarted();
		}
		super.onPageStarted(view, url, favicon);
	}
}
