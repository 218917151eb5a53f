/*
 * Shows a web-embedded video. A WebView with scripts and plugins enabled sits inside an inflated
 * layout, and a touch overlay is inserted into the parent just above its first child. Bounds set
 * this view's margins and size. Every layout change is mirrored to the WebView's size and kept in
 * layoutParams, which play uses. A view created ready forces full-screen params, and attachTo
 * clears the page state and removes the overlay.
 */
package com.evsanor.pressreader.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

@SuppressLint("ViewConstructor")
public class VideoWebView extends BaseVideoView {
	
	WebView webView;
    FrameLayout.LayoutParams layoutParams;

    private View container;

    // simulates a tap in the middle of the video area
    final void play(View target) {
        long uptimeMillis = SystemClock.uptimeMillis();
        // Taps the center of the current bounds, so layoutParams must already be set. Example: a
        // leftMargin of 10 and a width of 200 give x = 110.
        int x = layoutParams.leftMargin + layoutParams.width / 2;
        int y = layoutParams.topMargin + layoutParams.height / 2;
        // Action 0 is a press dated uptime+100, then action 1 is a release dated uptime+300, so
        // the target sees one complete tap.
        MotionEvent down = MotionEvent.obtain(uptimeMillis, uptimeMillis + 100L, 0, x, y, 0);
        MotionEvent up = MotionEvent.obtain(uptimeMillis + 100L + 1L, 300L + uptimeMillis, 1, x, y, 0);
        target.dispatchTouchEvent(down);
        target.dispatchTouchEvent(up);
    }

    public VideoWebView(Context context, ViewGroup parent, RectF bounds, boolean ready) {
        super(context);
        this.ready = ready;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.webview_video_view, this);

        // parent must contain this content view, and its first child is handed to the overlay.
        ViewGroup root = (ViewGroup) parent.findViewById(R.id.newspaperview_window_content);
        View videoView = root.getChildAt(0);

        // The overlay takes the parent's current size, which is zero if the parent has not been
        // laid out yet.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(parent.getWidth(), parent.getHeight());
        container = new VideoOverlayTouchView(this, context, videoView);
        container.setLayoutParams(params);

        // Index 1 places the overlay right above the parent's first child.
        parent.addView(container, 1);

        webView = new WebView(context);
        webView.setLayoutParams(new FrameLayout.LayoutParams((int) (bounds.right - bounds.left), (int) (bounds.bottom - bounds.top)));
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Only a view not created ready gets the chrome client.
        if (!this.ready) {
            webView.setWebChromeClient(new VideoWebChromeClient(this, parent));
        }

        webView.setWebViewClient(new VideoWebViewClient(this, parent));

        FrameLayout rootView = (FrameLayout) this.findViewById(R.id.root_view);
        // Index 0 puts the WebView below the layout's other children.
        rootView.addView(webView, 0);

        // Must run after webView is created, because the setLayoutParams override resizes webView.
        setBounds(bounds);
    }
	
	@Override
    public final void setBounds(RectF bounds) {
        // Example: bounds from (10.7, 20) to (330.2, 200) give a width of 319, a height of 180, a
        // leftMargin of 10 and a topMargin of 20, since the casts truncate.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (bounds.right - bounds.left), (int) (bounds.bottom - bounds.top));
        params.leftMargin = (int) bounds.left; params.topMargin = (int) bounds.top;

        this.setLayoutParams(params);
    }

    @Override
    public final boolean isPlaying() {
        return this.ready || this.playing;
    }
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
        // params must be FrameLayout.LayoutParams or the casts fail. When ready, the passed object
        // is changed in place.
        if (this.ready) {
            // full screen: cover the whole display
            Point pt = ScreenUtils.getRealScreenSize(getContext());
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) params;
            p.leftMargin = 0; p.topMargin = 0;
            p.width = pt.x; p.height = pt.y;
        }

        super.setLayoutParams(params);

        // Kept for play, which taps the center of these bounds.
        layoutParams = (FrameLayout.LayoutParams) params;

        FrameLayout.LayoutParams webViewLayoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
        // Only width and height are copied; the WebView keeps its own margins.
        webViewLayoutParams.width = params.width;
        webViewLayoutParams.height = params.height;
        webView.setLayoutParams(webViewLayoutParams);
    }
	
	@Override
    public final void loadSource(String src) {
        String url = src;

        // Values not beginning with http are treated as a video id and appended to a fixed embed
        // prefix. Full http or https addresses load unchanged.
        if (!url.startsWith("http")) {
            url = "https://www.youtube.com/embed/" + url;
        }

        webView.loadUrl(url);
    }
	
	@Override
    public final void attachTo(ViewGroup root) {
        // Clears the cache including disk files, the history and the current document, then
        // removes the overlay. root should be the parent that received the overlay in the
        // constructor.
        webView.clearCache(true);
        webView.clearHistory();
        webView.loadUrl("javascript:document.open();document.close();");
        root.removeView(container);
    }
}
