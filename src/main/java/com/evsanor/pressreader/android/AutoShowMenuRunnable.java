/*
 * Hides the page slider and bars only if all of these hold: the activity is alive, the slider
 * exists and is visible, the tooltip dialog is closed, single-tap zoom is on and no article is
 * open.
 */
package com.evsanor.pressreader.android;

final class AutoShowMenuRunnable implements java.lang.Runnable {
	final NewspaperView view;
	
    @Override
    public final void run() {
        if (!view.isFinishing() && view.pageSlider != null && view.pageSlider.getVisibility() == android.view.View.VISIBLE && !view.tooltip.dialog.isShowing() && PressReaderApplication.instance.getSettings().isSingleTapZoom() && !view.isArticleShown())
            view.hideSliderAndBars();
    }

    AutoShowMenuRunnable(NewspaperView newspaperview) {
        view = newspaperview;
    }
}
