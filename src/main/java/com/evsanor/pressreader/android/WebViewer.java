/*
 * Loads a page into a WebViewerLayout whose listener, a WebViewerProgressListener holding the
 * progress bar, follows the loading, and lets Back step through the page history.
 */
package com.evsanor.pressreader.android;

import android.os.Bundle;
import android.widget.ProgressBar;

import com.evsanor.pressreader.android.view.WebViewerLayout;

/**
 * Shows the web page of the "WEB_URL" extra; the page's title becomes the screen's title.
 */
public class WebViewer extends SleepTimerActivity {
    private WebViewerLayout webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_viewer);
        webView = (WebViewerLayout) findViewById(R.id.webview);
        webView.listener = new WebViewerProgressListener(this, (ProgressBar) findViewById(R.id.progress_bar));
        String url = getIntent().getStringExtra("WEB_URL");
        // Without the extra nothing is loaded and the view stays empty.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only once there is no earlier page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
