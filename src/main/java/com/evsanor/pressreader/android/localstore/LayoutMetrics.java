/*
 * Holds screen measurements for the local store layout. Padding and menu item width are fixed at
 * construction. Column count and widths are derived by computeLayout from the available size;
 * before it runs they are zero.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

public class LayoutMetrics {

	protected int columnWidth;
	int shadowedItemHeight;
	int minImageWidth;
	int maxImageWidth;
	public int width;
	public int height;
	public boolean landscape;
	boolean laidOut;
	public int columnCount;
	int phoneColumnCount;
	int gridSlots;
	final int padding;
	private final int menuItemWidth;

	public LayoutMetrics() {
		menuItemWidth = PressReaderApplication.instance.getResources().getDimensionPixelOffset(R.dimen.menu_list_item_width);
		if (ScreenUtils.isTablet()) {
			padding = (int) (16 * ScreenUtils.density);
		} else {
			padding = (int) (14 * ScreenUtils.density);
		}
		final Display display = ((WindowManager) PressReaderApplication.instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Initial orientation comes from the default display; computeLayout replaces it using the
		// size it is given.
		landscape = display.getWidth() >= display.getHeight();
	}
	
	public final int getColumnWidth() {
		return columnWidth;
	}

	public final int getItemWidth() {
		return columnWidth;
	}

	/**
	 * Tablets fit as many 190 dp items as the height minus 44 dp allows, clamped to 2..6 and to at
	 * most 3 in landscape. Portrait small tablets with density at most 1.5 and an aspect ratio
	 * below 1.4 get one extra column before clamping. E.g. an 800 px height at density 1 gives 756
	 * / 190 = 3 columns.
	 */
	public void computeLayout(int width, int height) {
		laidOut = true;
		landscape = width >= height;
		this.height = height;
		this.width = width;
		final Rect pad = LocalStoreNewspaperView.computePadding(PressReaderApplication.instance.getResources().getDrawable(R.drawable.issue_shadow));
		if (ScreenUtils.isTablet()) {
			final float remainingHeight = height - 44 * ScreenUtils.density;
			final int itemMaxHeight = ScreenUtils.dpToPx(190);
			columnCount = (int)(remainingHeight / itemMaxHeight);
			if (!landscape && ScreenUtils.density <= 1.5f && ScreenUtils.screenSize < 4) {
				if (1.0f * Math.max(width, height) / Math.min(width, height) < 1.4f) {
					columnCount += 1;
				}
			}
			columnCount = Math.min(6, columnCount);
			columnCount = Math.max(2, columnCount);
			if (width >= height) {
				columnCount = Math.min(3, columnCount);
			}
			final Rect padShelf = LocalStoreNewspaperView.computePadding(PressReaderApplication.instance.getResources().getDrawable(R.drawable.shadow2));
			// Splits the height plus shadow padding evenly, then removes that padding from each
			// item; shelf items use one more slot than there are columns.
			columnWidth = (int)((remainingHeight + pad.top + pad.bottom) / columnCount - pad.top - pad.bottom);
			gridSlots = columnCount + 1;
			shadowedItemHeight = (int)((remainingHeight + padShelf.top + padShelf.bottom) / 
					gridSlots - padShelf.top - padShelf.bottom);
			minImageWidth = ScreenUtils.dpToPx(80);
			maxImageWidth = ScreenUtils.dpToPx(120);
		}
		else {
			// Phones always use two columns across the width minus side padding and shadow
			// padding.
			phoneColumnCount = 2;
			int horizontalPaddings = 2 * padding;
			columnWidth = (int) ((1.0f * (width - horizontalPaddings) - pad.left - pad.right) / phoneColumnCount * 1.0f);
			minImageWidth = ScreenUtils.dpToPx(75);
			maxImageWidth = ScreenUtils.dpToPx(100);
		}
	}
	
	/**
	 * Portrait tablets shrink the menu item width by 44 dp.
	 */
	public final int getMenuItemWidth() {
		return ScreenUtils.isTablet() && !landscape
				? ((int)(menuItemWidth - 44 * ScreenUtils.density))
				: menuItemWidth;
	}
}
