/*
 * Popup window styled through the listPopupWindowStyle theme attribute.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.widget.PopupWindow;
import android.view.View;

import com.evsanor.pressreader.android.R;

public final class ListPopup extends PopupWindow {

	public ListPopup(Context context) {
		super(context, null, R.attr.listPopupWindowStyle);
	}

	/**
	 * The view passed in becomes the content, so it must not already have a parent. Focusable lets
	 * the popup take key input.
	 */
	public ListPopup(View anchor, int width, int height) {
		this(anchor.getContext());
		setContentView(anchor);
		setWidth(width);
		setHeight(height);

		setFocusable(true);
	}
	
}
