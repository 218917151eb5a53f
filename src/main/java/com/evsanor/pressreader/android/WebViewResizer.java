/*
 * Runs after the hot zone page loads; when the web view reports content, it shows the hot zone
 * container and sets the heights of the web view and the container.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.core.settings.ScreenUtils;

/** Fits the hot zone web view to its loaded content, capped by the screen height. */
final class WebViewResizer implements Runnable {
    final NewOrder order;

    WebViewResizer(NewOrder newOrder) {
        this.order = newOrder;
    }

    @Override
    public final void run() {
        if (!this.order.isFinishing()) {
            WebView webView = this.order.hotZoneLogo.getWebView();
            // A content height of 0 means nothing has rendered yet; the container then keeps its
            // current visibility and size.
            if (webView.getContentHeight() > 0) {
                this.order.hotZoneLogo.setVisibility(View.VISIBLE);
                Display defaultDisplay = ((WindowManager) this.order.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                defaultDisplay.getMetrics(displayMetrics);
                // Cap: tablets use 25% of the screen height; phones use the smaller of 400 dp and
                // 20%, e.g. 1920 px at density 2 gives min(800, 384) = 384.
                int min = ScreenUtils.isTablet() ? (int) (((float) displayMetrics.heightPixels) * 0.25f) : (int) Math.min(400.0f * ScreenUtils.density, (int) (((float) displayMetrics.heightPixels) * 0.2f));
                // The cap is then limited by the larger of the measured and content heights and by
                // displayInfo.height; e.g. content 250 under a 384 cap gives 250 when the measured
                // height is smaller.
                min = Math.min(Math.min(min, Math.max(webView.getMeasuredHeight(), webView.getContentHeight())), this.order.displayInfo.height);
                webView.getLayoutParams().height = min;
                ViewGroup.LayoutParams layoutParams = this.order.hotZoneLogo.getLayoutParams();
                min = webView.getLayoutParams().height;
                // The container gets the web view height plus its RelativeLayout top margin, so
                // the margin is not cut off; the cast assumes a RelativeLayout parent.
                layoutParams.height = min + ((RelativeLayout.LayoutParams) webView.getLayoutParams()).topMargin;
                // Clearing the client means later page loads in this web view trigger no client
                // callbacks.
                webView.setWebViewClient(null);
                webView.requestLayout();
                this.order.hotZoneLogo.requestLayout();
            }
        }
    }
}
