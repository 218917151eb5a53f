/*
 * Shows an article as HTML in a WebView, optionally paged horizontally with a dot pager. bind
 * cancels any running build and starts an HtmlBuildTask on the thread pool. Page scripts call back
 * through the "jwindow" bridge, whose messages are posted to handler. handleCommand reacts to
 * call? URLs: "loaded" hides the progress view and asks the page for its width, and the
 * "dimensions" reply sets contentWidth and pageCount. Flings and snapToPage change currentPage,
 * and animateToPage scrolls to it with ScrollAnimation.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.article.ArticleLayoutBase;
import com.evsanor.pressreader.android.article2.WebPopupDialog;
import com.evsanor.pressreader.android.core.AppLogger;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.Article2;
import com.evsanor.pressreader.android.core.server.UrlUtils;

import java.util.Hashtable;

public class ArticleTextWebView extends ArticleLayoutBase {

	DotPager pager;
	WebView webView;
	
	View progressView;
	
	final JsBridge jsBridge = new JsBridge();
	
	/**
	 * When false, flings are not consumed and a text size change only updates the body class.
	 */
	volatile boolean paged = false;
	
	int currentPage;
	int pageCount;
	int contentWidth;
	/**
	 * snapToPage turns the page only when the drag reaches half of this value.
	 */
	volatile int pageThreshold;

	public ArticleTextWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View root = LayoutInflater.from(context).inflate(R.layout.article_text_webview_layout, this);
		progressView = root.findViewById(R.id.progress);
		webView = (WebView) root.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		// Page scripts reach only the annotated call method, under the name jwindow.
		webView.addJavascriptInterface(jsBridge, "jwindow");
		webView.setHapticFeedbackEnabled(false);
		webView.setLongClickable(false);
		webView.setOnLongClickListener(new ConsumeLongClickListener(this));
		webView.setHorizontalScrollBarEnabled(false);
		pager = (DotPager) findViewById(R.id.pager);
		
		// Long presses are reported to the listener from SwipeGestureListener.onLongPress.
		GestureDetector detector = new GestureDetector(getContext(), new SwipeGestureListener());
		webView.setOnTouchListener(new TouchGestureListener(this, detector));
	}
	
	private AsyncTask<Void, Void, String> loadTask;

	@Override
	public final void bind(Article article, String key, Article2 image) {
		// A build still in progress is cancelled before the new one starts.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		this.article = article;
		currentImage = image;
		articleKey = key;
		loadTask = new HtmlBuildTask(this, key).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	final void runJavaScript(String command) {
		AppLogger.instance.logIfDebug(WebPopupDialog.class.getSimpleName(), "runJavaScript:" + command);
		MainHandler.initHandler();
		// The script is posted to MainHandler, so it runs on that handler's thread whatever thread
		// calls this method.
		MainHandler.handler.post(new JavascriptRunnable(this, command));
	}

	final void animateToPage() {
		// The target is the page index times the view width, clamped on the last two pages so the
		// scroll does not pass the content end. For example, with width 1000 and contentWidth 2500
		// there are 3 pages: page 2 clamps 2000 to 1500, while page 1 stays at 1000.
		int currentScroll = getWidth() * currentPage;
		if (currentPage == pageCount - 2 && currentScroll + getWidth() > contentWidth) {
			currentScroll =  contentWidth - getWidth();
		}
		if (currentPage == pageCount - 1 && currentScroll + getWidth() > contentWidth) {
			currentScroll =  contentWidth - getWidth();
		}
		
		webView.startAnimation(new ScrollAnimation(currentScroll));
	}
	
	// Settles on the current page, or moves one page when dragged past half the threshold
	final void snapToPage() {
		int currentScroll = getWidth() * currentPage;
		if (currentPage == pageCount - 2 && currentScroll + getWidth() > contentWidth) {
			currentScroll =  contentWidth - getWidth();
		}
		if (currentPage == pageCount - 1 && currentScroll + getWidth() > contentWidth) {
			currentScroll =  contentWidth - getWidth();
		}
		// A positive delta means the view has been dragged toward the previous page. With
		// threshold 400 and target 1000, scrollX 850 gives delta 150 and settles, while scrollX
		// 700 gives delta 300 and moves back one page.
		int delta = currentScroll - webView.getScrollX();
		if (Math.abs(delta) < pageThreshold / 2) {
			animateToPage();
		} else if (delta > 0) {
			currentPage--;
			pager.setCurrentItem(currentPage);
			animateToPage();
		} else if (delta < 0) {
			currentPage++;
			pager.setCurrentItem(currentPage);
			animateToPage();
		}
	}
	
	final void handleCommand(String url) {
		if (url.contains("call?")) {
			Hashtable<String, String> params = UrlUtils.parseQuery(url);
			// The cmd key is removed, leaving only its arguments in params.
			String cmd = params.remove("cmd");
			if ("loaded".equals(cmd)) {
				progressView.setVisibility(View.GONE);
				// Asks the page to report the html element's scroll width back as a dimensions
				// command.
				runJavaScript("browserNavigate('call?cmd=dimensions&width='+document.getElementsByTagName('html')[0].scrollWidth);");
			} else if ("dimensions".equals(cmd)) {
				// The CSS width is scaled by screen density, and the page count rounds up; for
				// example, width 1250 at density 2 gives 2500 px, or 3 pages in a 1000 px view. A
				// missing or non-numeric width throws NumberFormatException.
				contentWidth = (int) (Integer.parseInt(params.get("width")) * getResources().getDisplayMetrics().density);
				pageCount = (int) Math.ceil((float) contentWidth / getWidth());
				pager.populateDots(pageCount, currentPage);
			}
		}
	}
	
	final Handler handler = new DelayedMessageHandler(this);
	
	private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Returning false leaves the fling unconsumed when the layout is not paged.
			if (!paged)
				return false;
			// Drops any queued message with what 1 from handler before the page changes.
			handler.removeMessages(1);
			// A negative velocity, a leftward swipe, moves forward; zero or positive moves back.
			// The first and last pages are bounds.
			if (velocityX < 0) {
				if (currentPage < pageCount - 1) {
					currentPage++;
					pager.setCurrentItem(currentPage);
					animateToPage();
				}
			} else {
				if (currentPage > 0) {
					currentPage--;
					pager.setCurrentItem(currentPage);
					animateToPage();
				}
			}
			return true;
		}
		
		@Override
		public final void onLongPress(MotionEvent e) {
			if (listener != null) {
				listener.onResize((int)e.getRawX(), (int)e.getRawY());
			}
			super.onLongPress(e);
		}
	}
	
	final class JsBridge {
		final ArticleTextWebView textView = ArticleTextWebView.this;

		@JavascriptInterface
		public final void call(String message) {
			// JavascriptInterface methods run on a WebView thread, so the message is posted to
			// handler rather than handled here.
			handler.post(new ScriptEvalRunnable(this, message));
		}
	}
	
	private final class ScrollAnimation extends Animation {

		private final float startX;
		private int startScroll = 0;

		private final float endX;
		private int targetScroll = 0;
		
		public ScrollAnimation(int targetScroll) {
			this.targetScroll = targetScroll;
			this.startScroll = webView.getScrollX();
			setInterpolator(new DecelerateInterpolator());
			setDuration(500);
			startX = resolveSize(0, startScroll, getWidth(), contentWidth);
			endX = resolveSize(0, this.targetScroll, getWidth(), contentWidth);
		}

		@Override
		protected final void applyTransformation(float interpolatedTime, Transformation t) {
			// Moves linearly from startX to endX along the decelerated time, always at vertical
			// scroll 0.
			float curX = startX;
			if (startX != endX) {
				curX = startX + (endX - startX) * interpolatedTime;
			}
			webView.scrollTo((int) curX, 0);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if (listener != null) {
			listener = null;
		}
		if (webView != null) {
			// The client is removed and a blank page is loaded so the detached WebView drops the
			// article.
			webView.setWebViewClient(null);
			webView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public final void updateTextSizes() {
		// In the paged layout, a text size change rebuilds the HTML. Otherwise only the body
		// class is set to the zoom level.
		if (paged) {
			bind(article, articleKey, currentImage);
		} else {
			runJavaScript(String.format("document.body.className = 'scale%s fontset1'", zoomLevel));
		}
	}
	
	@Override
	public final void refresh() {
		// Only the paged layout is rebuilt on refresh; otherwise nothing happens.
		if (paged) {
			bind(article, articleKey, currentImage);
		}
	}
}
