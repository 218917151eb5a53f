/*
 * Hosts an article web view in a layout that fades in over its container and relays events from an
 * ArticleHtmlController to an optional ArticleHtmlListener. setupArticle must run before the show
 * and hide methods, since they call the controller held by the web view. loadSmartFlow,
 * showSearch, showProfile and showOpinion each pick a view mode on the controller and then call
 * fadeIn. hideAndShow takes the reverse path through a delayed fade runnable. The isShowing and
 * isHiding flags stop a fade in and a hide from overlapping. Tooltip checks are scheduled on the
 * shared MainHandler after the first content update and after layout changes.
 */
package com.evsanor.pressreader.android.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.article2.ArticleHtmlController;
import com.evsanor.pressreader.android.article2.ArticleHtmlController.ArticleViewListener;
import com.evsanor.pressreader.android.article2.ArticleHtmlController.ViewMode;
import com.evsanor.pressreader.android.article2.JumpToPageRunnable;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.Issue;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.search.SearchDatabase;
import com.evsanor.pressreader.android.search.SearchDatabase.SearchQuery;
import com.evsanor.pressreader.android.search.SearchLayout;
import com.evsanor.pressreader.android.tooltips.TooltipDialog;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ArticleHtmlWebViewRoot extends LinearLayout implements ArticleViewListener {
	
	/**
	 * Wrapper view from the inflated layout; its inner webView field is the WebView the controller
	 * drives.
	 */
	ArticleHtmlWebView webView;
	private SearchLayout searchLayout;
	ViewGroup container;
	
	/**
	 * Created on the thread that builds this view; only onVisibilityChanged posts to it.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * May be null; every callback below checks it before use, and detaching clears it.
	 */
	public ArticleHtmlListener listener;
	
	public ArticleHtmlWebViewRoot(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot set to true, inflate returns this root, so the next lines look up the
		// child and set this view's own layout params to fill the parent.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.article_view_html, this, true);
		webView = (ArticleHtmlWebView) view.findViewById(R.id.articleHtmlWebView);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));	
		// The context is cast to Activity, so building this view with any other context throws
		// ClassCastException.
		tooltipController = new SmartFlowToolTip(this, (Activity)getContext(), LayoutInflater.from(getContext()).inflate(R.layout.tooltip_sf, null));
	}

	public ArticleHtmlWebView getArticleHtmlWebView() {
		return webView;
	}
	
	public ArticleHtmlController getArticleController() {
		return webView.getArticleController();
	}
	
	/**
	 * Passed as the finish flag when Escape hides the view; it defaults to true.
	 */
	private boolean myLibraryClickFinish = true;
	
	final ViewGroup getView() {
		return this;
	}
	
	/**
	 * One watcher instance is kept so it can be removed from an old search view before it is added
	 * to a new one.
	 */
	private final TextWatcher searchWatcher = new SearchTextWatcher(this);

	public void setSearchLayout(SearchLayout searchLayout) {
		// The old search view is detached first so it stops feeding this root; passing null only
		// detaches.
		if (this.searchLayout != null) {
			this.searchLayout.getSearchView().removeTextChangedListener(searchWatcher);
		}
		this.searchLayout = searchLayout;
		if (this.searchLayout != null) {
			this.searchLayout.getSearchView().addTextChangedListener(searchWatcher);
		}
	}
	
	public void setupArticle(ViewGroup container, MyLibraryItem item, Issue issue, ViewMode viewMode) {
 		this.container = container;
 		// A null container is replaced by a new LinearLayout, so the field is non-null after
 		// setup.
 		if (this.container == null) {
 			this.container = new LinearLayout(getContext());
 		}
 		this.container.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
 		getView().setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
 		// Each call builds a new controller on the inner WebView and replaces the one set before.
 		ArticleHtmlController controller = new ArticleHtmlController(this.webView.webView, item, issue, viewMode);
 		controller.listener = this;
 		this.webView.setArticleController(controller);
 	}
	
	/**
	 * Only onRefresh must be implemented; the other callbacks default to doing nothing.
	 */
	public static abstract class ArticleHtmlListener {
		public abstract void onRefresh();
		
		public void onShowArticle(Article article, boolean forceRender, boolean fromViewer) {
		}
		
		public void onReady() {
			
		}

		public void onHide() {
			
		}

		public void onDismiss() {
			
		}

		public void onStringInt(String string, int count) {
			
		}

		public void onStringPair(String first, String second) {
			
		}

		public void onScript(String message) {
			
		}
		
	}
	
	/**
	 * Kept so the pending tooltip check can be removed from MainHandler before it is rescheduled
	 * and on detach.
	 */
	private Runnable tooltipRunnable;
	@Override
	protected void onDetachedFromWindow() {	
		tooltipController.dismiss();
		// initHandler is called before each use of MainHandler.handler in this class.
		MainHandler.initHandler();
		MainHandler.handler.removeCallbacks(tooltipRunnable);
		// Dropping the listener and container leaves the detached view holding no reference to
		// either.
		listener = null;
		container = null;
		super.onDetachedFromWindow();
	}
	
	public void setMyLibraryClickFinish(boolean myLibraryClickFinish) {
		this.myLibraryClickFinish = myLibraryClickFinish;
	}
	
	public final void hideAndShow(final boolean finish, boolean fromViewer) {
		// The keyboard is hidden first, even when the checks below return early.
		View focused = ((Activity)getContext()).getCurrentFocus();
		if (focused != null) {
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
		
		// With no controller, setupArticle has not run and there is nothing to hide.
		if (webView == null || webView.getArticleController() == null) {
			return;
		}
		
		// A request made while a fade in or hide is running is ignored.
		if (isHiding || isShowing) {
			return;
		}
		webView.getArticleController().setInForeground(false);
		isHiding = true;
		// The article is read now, so the fade runnable works on the article that was current when
		// the hide was asked for.
		final Article article = webView.getArticleController().currentArticle;
		// The fade starts 300 ms after the request.
		postDelayed(new ArticleFadeRunnable(this, article, finish, fromViewer), 300);
	}
	
	public final void loadSmartFlow(Article currentArticle) {
		SearchQuery query = new SearchDatabase.SearchQuery();
		query.article = currentArticle;
		// Smart flow always clears the page history, while the other show methods clear it only
		// when the view is hidden.
		webView.getArticleController().runJavaScript("TextViewAPI.clearHistory()");
		webView.getArticleController().showView(ViewMode.SmartFlow, query);
		fadeIn();
	}
	
	public final void showSearch(SearchQuery query) {
		// History is kept while the view is already visible, so moving between views inside it
		// keeps the back path.
		if (getView().getVisibility() != View.VISIBLE) {
			webView.getArticleController().runJavaScript("TextViewAPI.clearHistory()");
		}
		webView.getArticleController().showView(ViewMode.Search, query);
		fadeIn();
	}
	
	public final void showProfile(SearchQuery query) {
		if (getView().getVisibility() != View.VISIBLE) {
			webView.getArticleController().runJavaScript("TextViewAPI.clearHistory()");
		}
		webView.getArticleController().showView(ViewMode.Profile, query);
		fadeIn();
	}
	
	TooltipDialog tooltipController;
	
	public final void showOpinion(String json) {
		if (getView().getVisibility() != View.VISIBLE) {
			webView.getArticleController().runJavaScript("TextViewAPI.clearHistory()");
		}
		try {
			// putOpt skips a null value, so a null json gives an empty query object; a
			// JSONException is only printed, and the view is then neither switched nor faded in.
			JSONObject jsonObject = new JSONObject().putOpt("opinion", json);
			webView.getArticleController().showView(ViewMode.Opinion, new SearchQuery().fromJson(jsonObject));
			fadeIn();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	private void fadeIn() {
		// Does nothing during a transition or when the view is already visible.
		if (isShowing || isHiding)
			return;
		if (getView().getVisibility() != View.VISIBLE) {
			isShowing = true;
			webView.getArticleController().setInForeground(true);
			getView().setVisibility(View.VISIBLE);
			if (listener != null) {
				listener.onHide();
			}
			
			// Fades alpha from 0 to 1 over 500 ms at a constant rate.
			AlphaAnimation a = new AlphaAnimation(0, 1);
			a.setDuration(500);
			a.setInterpolator(new LinearInterpolator());
			a.setAnimationListener(new FadeInEndListener(this));
			
			// Any running animation is cancelled before the fade starts.
			getView().clearAnimation();
			getView().startAnimation(a);
		}
	}
	
	public final void scheduleAutoAdvance(boolean isAuto) {
		if (webView == null || webView.getArticleController() == null)
			return;
		ArticleHtmlController controller = webView.getArticleController();
		// Nothing is scheduled until the controller reports its content ready. A pending jump is
		// removed first, so only one JumpToPageRunnable is queued, after 1000 ms when automatic
		// and 100 ms otherwise.
		if (controller.contentReady) {
			if (controller.pendingTask != null) {
				controller.handler.removeCallbacks(controller.pendingTask);
			}
			controller.pendingTask = new JumpToPageRunnable(controller);
			controller.handler.postDelayed(controller.pendingTask, isAuto ? 1000 : 100);
		}
	}
	
	/**
	 * Guard flags for the fade transitions; fadeIn sets isShowing, hideAndShow sets isHiding, and
	 * finishHide clears isHiding.
	 */
	volatile boolean isShowing;
	volatile boolean isHiding;

	/**
	 * Ends a hide: the view is gone and another show or hide may start.
	 */
	final void finishHide() {
		getView().clearAnimation();
		getView().setVisibility(View.GONE);
		isHiding = false;
	}

	/**
	 * Shows or hides the activity's toolbar, as the page asks when it is tapped.
	 */
	final void setToolbarVisible(boolean visible) {
		// The context must be an AppCompatActivity; with no support action bar nothing happens.
		ActionBar actionBar = ((AppCompatActivity) getContext()).getSupportActionBar();
		if (actionBar != null) {
			if (visible) {
				actionBar.show();
			} else {
				actionBar.hide();
			}
		}
	}
	
	@Override
	public final void onVisibilityChanged(boolean visible) {
		// The change is posted as a ShowHideRunnable instead of being applied inline.
		handler.post(new ShowHideRunnable(this, visible));
	}
	
	@Override
	public final void onPageChanged() {
		if (webView != null) {
			webView.getArticleController();
		}
		// A page change is passed on to the listener as onDismiss.
		if (listener != null) {
			listener.onDismiss();
		}
	}
	
	@Override
	public final void onRefresh() {
		// A refresh from the controller hides with finish false and fromViewer true.
		hideAndShow(false, true);
	}

	@Override
	public final void onArticleSelected(Article article) {
		// Opens the issue screen for the article's library item, passing the article id under
		// "issue_article_id"; the article must have an issue with a library item.
		MyLibraryItem libItem = article.issue.libraryItem;
		Intent intent = PressReaderApplication.instance.getIntentFactory().createIssueIntent(libItem.getTitle(), libItem.getCid(), libItem.getDateCode(), libItem.getSourceUrl(), false);
		intent.putExtra("issue_article_id", article.getId());
		getContext().startActivity(intent);
	}
	
	ArticleHtmlController.TooltipElements tooltipState;
	
	/**
	 * Resets the tooltip state and cancels any pending check. A new ControllerCheckRunnable is
	 * scheduled 7000 ms later only if at least one smart flow key still needs its tip shown; the
	 * loop stops at the first such key.
	 */
	private void getTooltipElements() {
		tooltipState = new ArticleHtmlController.TooltipElements();
		MainHandler.initHandler();
		MainHandler.handler.removeCallbacks(tooltipRunnable);
		boolean show = false;
		for (String key : ArticleHtmlController.smartFlowInvisibilityKeys) {
			if (PressReaderApplication.instance.getSettings().shouldShowTip(key)) {
				show = true;
				break;
			}
		}
		if (show) {
			tooltipRunnable = new ControllerCheckRunnable(this);
			MainHandler.initHandler();
			MainHandler.handler.postDelayed(tooltipRunnable, 7000);
		}
	}
	
	@Override
	public final void onFirstUpdate() {
		if (listener != null) {
			listener.onReady();
		}
		getTooltipElements();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// When the size changes while the view is visible, the tooltip state is reset, the tooltip
		// is shown with the value 100, and the check is scheduled again.
		if (changed && getView().getVisibility() == View.VISIBLE) {
			tooltipState = new ArticleHtmlController.TooltipElements();
			tooltipController.show(100);
			getTooltipElements();
		}
	}

	@Override
	public final void onBackRequested() {
		// A back request goes to the listener's onRefresh, not to this view's onRefresh.
		if (listener != null) {
			listener.onRefresh();
		}
	}

	@Override
	public final void onStatus(String message) {
		if (listener != null) {
			listener.onScript(message);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rv = false;
        // Only Escape is handled here; it hides the view and consumes the key, and other keys go
        // to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ESCAPE:
                rv = true;
                hideAndShow(myLibraryClickFinish, false);
                break;
        }
        return rv || super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onTooltips(ArticleHtmlController.TooltipElements tooltipElements) {
		MainHandler.initHandler();
		// Tooltip elements are handled on MainHandler through an ArticleLoadRunnable.
		MainHandler.handler.post(new ArticleLoadRunnable(this, tooltipElements));
	}

	@Override
	public final void onCommentCountChanged(String id, int count) {
		if (listener != null) {
			listener.onStringInt(id, count);
		}
	}

	@Override
	public final void onBookmarked(String id, String bookmarkId) {
		if (listener != null) {
			listener.onStringPair(id, bookmarkId);
		}
	}

	@Override
	public final void onScrollTo(int x, int y) {
		// Both values arrive in dp and are converted to pixels before the comparison below.
		x = ScreenUtils.dpToPx(x);
		y = ScreenUtils.dpToPx(y);
		try {
			Rect rect = new Rect();
			((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			// top is the action bar height, and screenHeight is the visible frame height below it.
			int top = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
			int screenHeight = (rect.bottom - rect.top - top);
			// The view moves only when x plus y reaches the usable height. For example, with
			// screenHeight 1000 and top 56, x 300 and y 800 give setTop(1000 - 1100) = -100, while
			// y 1200 gives setTop(-300 + 56) = -244.
			if (x + y >= screenHeight) {
				if (y > screenHeight) {
					setTop(-x + top);
				} else {
					setTop(screenHeight - (x + y));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
