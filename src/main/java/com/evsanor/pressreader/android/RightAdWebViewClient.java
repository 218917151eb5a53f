/*
 * WebView client for the right-hand ad view.
 */
package com.evsanor.pressreader.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class RightAdWebViewClient extends WebViewClient {
    final AdvertisementLoadTask loadTask;

    RightAdWebViewClient(AdvertisementLoadTask advertisementLoadTask) {
        loadTask = advertisementLoadTask;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Returning false lets the WebView itself load any link followed inside the ad.
        return false;
    }
}
