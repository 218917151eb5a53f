/*
 * Scroll callback that hands each reported x offset, together with its slider, to
 * PageSliderView.onPagesScrolled.
 */
package com.evsanor.pressreader.android.pageslider;

final class ScrollPositionListener implements PageSliderScrollView.ScrollListener {
    final PageSliderView slider;

    ScrollPositionListener(PageSliderView slider) {
        this.slider = slider;
    }

    public final void onScrolled(int x) {
        PageSliderView.onPagesScrolled(slider, x);
    }
}
