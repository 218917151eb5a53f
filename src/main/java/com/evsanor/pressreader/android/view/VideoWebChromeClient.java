/*
 * Handles the page's fullscreen request. onShowCustomView hides the inline WebView, marks the
 * VideoWebView fullscreen, and adds the supplied view to the container at full size on black.
 * onHideCustomView reverses those steps.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.evsanor.pressreader.android.R;

final class VideoWebChromeClient extends WebChromeClient
{
	final VideoWebView videoWebView;

	final ViewGroup container;

	/**
	 * The last fullscreen view shown, kept so onHideCustomView can remove it from the container.
	 */
	private View customView;

	VideoWebChromeClient(VideoWebView videoWebView, ViewGroup container)
	{
		this.videoWebView = videoWebView;
		this.container = container;
	}

	@Override
	public final void onShowCustomView(View view, CustomViewCallback callback)
	{
		customView = view;

		videoWebView.webView.setVisibility(View.GONE);

		videoWebView.fullscreen = true;

		view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setBackgroundResource(R.color.black);
		container.addView(view);
	}

	@Override
	public final void onHideCustomView()
	{
		// Removal is skipped when nothing was shown or the view is already detached. The
		// fullscreen flag and WebView visibility are restored either way.
		if (customView != null && customView.getParent() != null)
		{
			container.removeView(customView);
		}

		videoWebView.fullscreen = false;

		videoWebView.webView.setVisibility(View.VISIBLE);
	}
}
