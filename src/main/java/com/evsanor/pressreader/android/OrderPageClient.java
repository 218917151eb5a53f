/*
 * Web view client for the order screen that, after each page load finishes, schedules the order's
 * hideRunnable on the main handler.
 */
package com.evsanor.pressreader.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.core.MainHandler;

final class OrderPageClient extends WebViewClient {
    final NewOrder order;

    OrderPageClient(NewOrder newOrder) {
        super();
        this.order = newOrder;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        MainHandler.initHandler();
        // Posted 500 ms after the page finishes rather than run at once; initHandler is called
        // before the static handler is used.
        MainHandler.handler.postDelayed(this.order.hideRunnable, 500);
    }
}
