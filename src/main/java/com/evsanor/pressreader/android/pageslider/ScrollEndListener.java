/*
 * Scroll callback that hands each reported x offset, together with its slider, to
 * PageSliderView.onSectionsScrolled.
 */
package com.evsanor.pressreader.android.pageslider;

final class ScrollEndListener implements PageSliderScrollView.ScrollListener {
    final PageSliderView slider;

    ScrollEndListener(PageSliderView slider) {
        this.slider = slider;
    }

    public final void onScrolled(int x) {
        PageSliderView.onSectionsScrolled(slider, x);
    }
}
