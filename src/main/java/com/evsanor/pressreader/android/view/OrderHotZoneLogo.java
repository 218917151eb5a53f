/*
 * Inflates order_hot_zone_logo, sets its WebViewEx transparent and exposes it as a plain WebView.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.R;

public class OrderHotZoneLogo extends RelativeLayout {
	private WebViewEx webView;
	
	public OrderHotZoneLogo(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.order_hot_zone_logo, this);
		
		// The cast requires the layout's webHotZoneLogo view to be a WebViewEx.
		webView = (WebViewEx) findViewById(R.id.webHotZoneLogo);
		webView.setTransparent(true);
		
	}

	public WebView getWebView() {
		return webView;
	}

}
