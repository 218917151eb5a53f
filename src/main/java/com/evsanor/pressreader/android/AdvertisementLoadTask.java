/*
 * Fetches the text-view ad configuration for the article's newspaper on a background thread. Back
 * on the UI thread it wires two ad WebViews in the ArticleView: the bottom one loads the portrait
 * URL and the right one loads the landscape URL. The current display rotation decides which of the
 * two is visible, and the ArticleView's adsVisible flag records whether both URLs are real.
 */
package com.evsanor.pressreader.android;

import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;

import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.ads.SplashConfig;
import com.evsanor.pressreader.android.view.DisplayUtils;

import java.util.List;

/**
 * Loads the text view ads off the UI thread and shows the one matching the orientation.
 */
final class AdvertisementLoadTask extends AsyncTask {
    final ArticleView articleView;

    AdvertisementLoadTask(ArticleView articleView) {
        this.articleView = articleView;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return fetchAdvertisements();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // 8 is View.GONE; it becomes 0, View.VISIBLE, for the right ad when the rotation is not 0.
        int i = 8;
        boolean z = true;
        SplashConfig config = (SplashConfig) obj;
        super.onPostExecute(config);
        if (config != null) {
            int orientation = DisplayUtils.getRotation();
            // i2 is 1 only at rotation 0, so rotation 0 shows the bottom ad and any other rotation
            // shows the right ad.
            int i2 = orientation == 0 ? 1 : 0;
            WebView webView = (WebView) this.articleView.findViewById(R.id.advertisement_bottom);
            WebView webView2 = (WebView) this.articleView.findViewById(R.id.advertisement_right);
            ArticleView articleView = this.articleView;
            // If either URL is the literal "no url", both ads are disabled; a null config skips
            // this block and leaves adsVisible untouched.
            if (config.landscapeUrl.equals("no url") || config.portraitUrl.equals("no url")) {
                z = false;
            }
            articleView.adsVisible = z;
            if (this.articleView.adsVisible && webView != null && webView2 != null) {
                webView.setWebViewClient(new BottomAdWebViewClient(this));
                webView2.setWebViewClient(new RightAdWebViewClient(this));
                webView.setVisibility(i2 != 0 ? View.VISIBLE : View.GONE);
                if (i2 == 0) {
                    i = 0;
                }
                webView2.setVisibility(i);
                webView.loadUrl(config.portraitUrl);
                webView2.loadUrl(config.landscapeUrl);
            }
        }
    }

    private SplashConfig fetchAdvertisements() {
        List<SplashConfig> list = null;
        try {
            list = ServiceApi.getTextViewAd(ServiceRepository.getDefaultService(), this.articleView.newspaper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A thrown exception and an empty list both yield null; only the first entry of the list
        // is used.
        SplashConfig config = (list == null || list.size() <= 0) ? null : (SplashConfig) list.get(0);
        return config;
    }
}
