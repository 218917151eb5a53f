/*
 * Slides a list sideways on tablets by changing its left margin, and shows a handle view once the
 * list reaches its far limit. moveTo and collapse set the margin at once, and slideOut animates it
 * back to zero. refresh recomputes enabled from the adapter and tells the other list's adapter how
 * far to indent. slideOut and moveTo both cancel any pending hideRunnable on MainHandler.handler
 * first. The list must sit in a RelativeLayout, because every margin read casts its params to
 * RelativeLayout.LayoutParams.
 */
package com.evsanor.pressreader.android.localstore;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.view.ListLayout;

public final class ListSlideController {
	/**
	 * Starts as the tablet check. refresh also clears it while the adapter is empty, which makes
	 * slideOut and moveTo do nothing.
	 */
	public boolean enabled = ScreenUtils.isTablet();
	final LayoutMetrics settings;

	private View handleView;
	/**
	 * Part of the list's width that stays on screen at the far slide limit.
	 */
	private final int handleSize = (int) (44 * ScreenUtils.density);  
	
	public boolean visibleWhenEnabled = true;

	public ListLayout listLayout;
	
	private ListLayout offsetList;
	
	public ListSlideController(ListLayout listLayout, View handleView, LayoutMetrics settings, ListLayout offsetList) {		
		this.listLayout = listLayout;
		this.handleView = handleView;
		this.settings = settings;
		this.offsetList = offsetList;

		if (ScreenUtils.isTablet()) {
			this.listLayout.getLayoutParams().width = settings.getMenuItemWidth();
			this.handleView.setOnClickListener(new DelegatingClickListener(this));
		}
	}

	public interface OffsetListener {
		void setOffset(int offset);
	}	

	Runnable hideRunnable = new AutoHideRunnable(this);
	
	public final void slideOut() {		
		if (!enabled) {
			return;
		}
		
		MainHandler.initHandler();	
		
		MainHandler.handler.removeCallbacks(hideRunnable);

		listLayout.clearAnimation();
		handleView.setVisibility(View.INVISIBLE);
		// A negative margin means the list is shifted. The layout jumps straight to zero, and a
		// 300 ms translation from the old offset, for example -200 px, back to zero makes the jump
		// look like a slide.
		int offset = ((RelativeLayout.LayoutParams) listLayout.getLayoutParams()).leftMargin;
		if (offset != 0) {
			((RelativeLayout.LayoutParams) listLayout.getLayoutParams()).leftMargin = 0;
			listLayout.requestLayout();
			
			TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, offset, TranslateAnimation.ABSOLUTE, 0F, TranslateAnimation.ABSOLUTE, 0F, TranslateAnimation.ABSOLUTE, 0F);
			anim.setInterpolator(new DecelerateInterpolator());
			anim.setDuration(300);
			
			listLayout.setAnimation(anim);
		} 
	}
	
	public final void moveTo(int margin) {
		MainHandler.initHandler();
		
		MainHandler.handler.removeCallbacks(hideRunnable);

		if (!enabled) {
			handleView.setVisibility(View.INVISIBLE);
			return;
		}

		int width = settings.getMenuItemWidth();
		RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams) listLayout.getLayoutParams();
		
		// Clamps to the range -(width - handleSize) through 0. With width 300 and handleSize 88
		// (density 2), a margin of -500 becomes -212 and a margin of 50 becomes 0.
		int newMargin = Math.min(0, Math.max(margin, -width + handleSize));
		
		if (listLayoutParams.leftMargin != newMargin) {
			listLayoutParams.leftMargin = newMargin;
			listLayout.requestLayout();
		}

		// Only the far limit gives zero or less: -212 + 300 - 88 = 0 shows the handle, while a
		// margin of -100 gives 112 and hides it.
		handleView.setVisibility(listLayoutParams.leftMargin + width - handleSize <= 0 ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Puts the list back at its unshifted place, as when the other list is scrolled to its start.
	 */
	public final void collapse() {
		moveTo(0);
	}

	public final void refresh() {
        ListAdapter listAdapter = listLayout.getAdapter();

        if (listAdapter == null) {
            return;
        }

        // Sliding is only enabled on tablets with a non-empty list
        enabled = ScreenUtils.isTablet() && !listAdapter.isEmpty();

        // If sliding is disabled, make sure to hide handle
        if (!enabled && handleView != null) {
            handleView.setVisibility(View.INVISIBLE);
        }

        listLayout.setVisibility(!listAdapter.isEmpty() && visibleWhenEnabled ?
            View.VISIBLE : View.GONE);

        ListAdapter offsetListAdapter = offsetList.getAdapter();

        // The other list's adapter must implement OffsetListener or the cast throws. It gets the
        // menu item width while the list is enabled and visible, otherwise 0.
        if (offsetListAdapter != null) {
            ((OffsetListener) offsetListAdapter).setOffset(
              enabled && visibleWhenEnabled ? settings.getMenuItemWidth() : 0);
        }
	}
}
