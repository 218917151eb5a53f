/*
 * Sets up a WebView for browsing within the app. Every constructor enables JavaScript and installs
 * a page client and a chrome client, each given this view. The listener interface declares
 * callbacks for progress, load start and page titles.
 */
package com.evsanor.pressreader.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewerLayout extends WebView {

    public interface WebViewerListener {
        void onProgressChanged(int progress);
        void onLoadStarted();
        void onTitleReceived(String title);
    }

    public String currentUrl;
    String pageTitle;

    public WebViewerListener listener;

    public WebViewerLayout(Context context) {
        super(context);
        initWebView();
    }

    public WebViewerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public WebViewerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewerClient(this));
        setWebChromeClient(new WebViewerChromeClient(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        // The client is removed before the blank page is loaded, so that load does not reach
        // WebViewerClient. The empty document then replaces the current page before the view
        // detaches.
        setWebViewClient(null);

        final String url = "about:blank";

        loadDataWithBaseURL(url, "", "text/html", "utf-8", null);
        super.onDetachedFromWindow();
    }
}
