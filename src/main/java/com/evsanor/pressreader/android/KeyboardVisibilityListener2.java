/*
 * Watches global layout changes of a NewspaperView's window to estimate the soft keyboard height
 * and, while the article view is visible, reacts once per change in that height.
 */
package com.evsanor.pressreader.android;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardVisibilityListener2 implements ViewTreeObserver.OnGlobalLayoutListener {

	final NewspaperView newspaperView;
	int lastKeyboardHeight;

	/**
	 * Creates a new instance of this class over the specified
	 * {@code NewspaperView} with an initial keyboard height value of 0.
	 */
	KeyboardVisibilityListener2(final NewspaperView parent) {
		newspaperView = parent;
		lastKeyboardHeight = 0;
	}

	@Override
	public final void onGlobalLayout() {
		final Rect r = new Rect();
		final View contentView = newspaperView.getWindow().getDecorView();
		contentView.getWindowVisibleDisplayFrame(r);
		final int screenHeight = contentView.getRootView().getHeight();

		// Height hidden from the window's visible frame: a 1920 px root with a 1000 px visible
		// frame gives 920.
		int keyboardHeight = screenHeight - (r.bottom - r.top);
		if (keyboardHeight != lastKeyboardHeight && newspaperView.articleView.getVisibility() == View.VISIBLE) {
			// Over a third of the screen counts as a keyboard (920 > 640 above), so the article
			// script reports the active control's position; otherwise the article view's top goes
			// back to action-bar height.
			if (keyboardHeight > screenHeight / 3) {
				newspaperView.articleView.getArticleController().runJavaScript("jwindow.getResults('updateActiveControl', TextViewAPI.getActiveElemetPosition())");
			} else {
				final int actionBarSize = newspaperView.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
				newspaperView.articleView.setTop(actionBarSize);
			}
			// Stored only when acted on, so repeated layouts at the same height do nothing.
			lastKeyboardHeight = keyboardHeight;
		}
	}
}
