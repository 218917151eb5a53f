/*
 * WebView client for the bottom ad view.
 */
package com.evsanor.pressreader.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BottomAdWebViewClient extends WebViewClient {
    final AdvertisementLoadTask loadTask;

    BottomAdWebViewClient(AdvertisementLoadTask advertisementLoadTask) {
        loadTask = advertisementLoadTask;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Returning false lets the WebView itself load any link followed inside the ad.
        return false;
    }
}
