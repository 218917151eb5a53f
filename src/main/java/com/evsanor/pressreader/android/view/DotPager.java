package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.R;

import java.util.ArrayList;

/**
 * The Class DotPager.
 */
public class DotPager extends LinearLayout {

	/** The dots. */
	private ArrayList<View> dots;

	/**
	 * Instantiates a new dot pager.
	 *
	 * @param context the context
	 */
	public DotPager(Context context) {
		super(context);
	}

	/**
	 * Instantiates a new dot pager.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public DotPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Populate dots.
	 *
	 * @param count the count
	 * @param selected the selected
	 */
	public final void populateDots(int count, int selected) {
		removeAllViews();
		this.dots = new ArrayList<View>();
		if (count == 0) {
			return;
		}

		LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// One params object is shared by all dots, so changing it later affects every dot.
		params.width = getResources().getDimensionPixelOffset(R.dimen.pager_width);
		params.height = getResources().getDimensionPixelOffset(R.dimen.pager_height);
		// These margins are raw pixels, not density-scaled.
		params.leftMargin = 2;
		params.rightMargin = 2;

		for (int i = 0; i < count; i++) {
			View view = new View(this.getContext());
			// A selected index outside 0..count-1 leaves every dot unselected.
			view.setBackgroundResource(i == selected ? R.drawable.pager_selected : R.drawable.pager_other);
			view.setLayoutParams(params);
			dots.add(view);
			addView(view);
		}

		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);
		requestLayout();
	}

	/**
	 * Sets the current item.
	 *
	 * @param pos the new current item
	 */
	public void setCurrentItem(int pos) {

		if (dots == null || dots.size() == 0)
			return;
		// Out-of-range positions are ignored and the previous highlight stays.
		if (pos >= dots.size())
			return;

		int len = dots.size();
		int child = this.getChildCount();

		// Returns if no dots have been added as child views.
		if (child == 0 || child < pos)
			return;

		for (int i = 0; i < len; i++) {
			View view = dots.get(i);
			view.setBackgroundResource(i == pos ? R.drawable.pager_selected : R.drawable.pager_other);
		}
	}
}
