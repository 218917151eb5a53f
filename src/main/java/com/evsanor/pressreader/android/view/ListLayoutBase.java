/*
 * Supplies the shared frame for the list layouts: inflated from list_layout, it holds a title
 * toolbar, a root container for the list widget, a progress bar, an empty hint and a see-all link.
 * Subclasses put their widget in getRoot and use the protected fields to switch between loading,
 * empty and content states. One static TaskExecutor serves every instance of every subclass for
 * background adapter loads.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

public class ListLayoutBase extends LinearLayout {
	/**
	 * Static, so loads from all list layouts go through this one queue.
	 */
	static protected TaskExecutor taskQueue = new TaskExecutor("ListLayoutBase");
	protected boolean hideWhenEmpty;
	protected TaskExecutor.Task loadTask;
	protected final ProgressBar progressBar;
	protected final TextView emptyHintView;
	protected final TextView titleView;
	protected final View seeAllLayout;
	protected final TextView seeAllText;
	/**
	 * Set by subclasses when an empty adapter starts the collapse animation.
	 */
	protected boolean hidePending;
	protected final View toolbarTitleView;
	/**
	 * 0 until setHeight is called; ListLayoutRecyclerView reapplies it when content returns.
	 */
	protected int initHeight;

	public ListLayoutBase(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.list_layout, this);
		progressBar = (ProgressBar) findViewById(R.id.status);
		progressBar.setVisibility(View.GONE);
		emptyHintView = (TextView) findViewById(R.id.txtEmptyHint);
		emptyHintView.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.title);
		seeAllLayout = findViewById(R.id.seeAllLayout);

		seeAllText = (TextView) findViewById(R.id.txtSeeAll);
		// The label is upper-cased in code and sized 15sp on tablets, 12sp otherwise.
		seeAllText.setText(context.getString(R.string.see_all).toUpperCase());
		seeAllText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				ScreenUtils.isTablet() ? 15 : 12);
		toolbarTitleView = findViewById(R.id.toolbarTitle);
		toolbarTitleView.setVisibility(View.GONE);

		// Toolbar visibility and title come from the same ListLayoutType attributes that
		// ListLayout reads its list type from.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListLayoutType);
			toolbarTitleView.setVisibility(
					a.getBoolean(R.styleable.ListLayoutType_toolbarTopVisible, false) ? VISIBLE : GONE);
			CharSequence title = a.getText(R.styleable.ListLayoutType_toolbarTopTitle);
			titleView.setText(title);
			a.recycle();
		}
	}

	public int getInitHeight() {
		return initHeight;
	}

	public void setTitle(String title) {
		titleView.setText(title);
		// A null or empty title hides the toolbar; the resource-id overload always shows it.
		toolbarTitleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
	}

	public void setTitle(int titleId) {
		titleView.setText(titleId);
		toolbarTitleView.setVisibility(VISIBLE);
	}

	public void setHeight(int height) {
		initHeight = height;
		// Needs existing layout params, which holds once the view has been inflated into or added
		// to a parent.
		getLayoutParams().height = initHeight;
		requestLayout();
	}

	public void setToolbarTitleMarginLeft(int left) {
		// The cast requires the toolbar title to sit in a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbarTitleView.getLayoutParams();
		params.leftMargin = left;
		toolbarTitleView.setLayoutParams(params);
	}

	public int getToolbarHeight() {
		// Reports the declared height, not the measured one, and 0 while the toolbar is hidden.
		return (toolbarTitleView.getVisibility() == VISIBLE) ? toolbarTitleView.getLayoutParams().height : 0;
	}

	public ViewGroup getRoot() {
		return (ViewGroup) findViewById(R.id.viewRoot);
	}

	public void setEmptyHint(String hint) {
		emptyHintView.setText(hint);
	}

	public void setHideWhenEmpty(boolean hide) {
		hideWhenEmpty = hide;
	}

	protected void setCurrentListVisibility(int visibility) {
		ViewGroup root = getRoot();
		// Every child of the root gets the visibility, not only the first.
		for (int i = 0; i < root.getChildCount(); ++i) {
			View currentList = root.getChildAt(i);
			currentList.setVisibility(visibility);
		}
	}
}
