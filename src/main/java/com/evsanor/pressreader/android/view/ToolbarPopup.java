/*
 * Modal list popup themed with the light app style, with a capped width and an upward vertical
 * offset.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

public final class ToolbarPopup extends ListPopupWindow {
	public static ToolbarPopup create(Context context) {
		return new ToolbarPopup(new ContextThemeWrapper(context,
				R.style.Theme_Pressreader_Light));
	}

	private ToolbarPopup(Context context) {
		super(context);

		setModal(true);
		
		WindowManager windowManager = (WindowManager) PressReaderApplication.instance
				.getSystemService(Context.WINDOW_SERVICE);

		// Width is the screen width or 320dp, whichever is smaller, read once at construction.
		// Example: at 3x density on a 1080px screen, this gives 960px.
		setContentWidth(Math.min(windowManager.getDefaultDisplay().getWidth(),
				ScreenUtils.dpToPx(320)));

		// Shifts the popup up by one action bar height.
		setVerticalOffset(-PressReaderApplication.instance.getResources()
				.getDimensionPixelSize(
						R.dimen.abc_action_bar_default_height_material));
	}

	@Override
	public final void show() {
		// Any Throwable from showing is printed and swallowed, so callers never see a failure.
		try {
			super.show();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
