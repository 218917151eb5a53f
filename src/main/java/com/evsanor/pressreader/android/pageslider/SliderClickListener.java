/*
 * Forwards a click to the slider listener's onSelect, and ignores it when no listener is set or
 * the slider is not visible.
 */
package com.evsanor.pressreader.android.pageslider;

import android.view.View;

final class SliderClickListener implements View.OnClickListener {
    final PageSliderView sliderView;

    SliderClickListener(PageSliderView pageSliderView) {
        this.sliderView = pageSliderView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // 0 is View.VISIBLE, so clicks on a hidden or gone slider are dropped.
        if (this.sliderView.listener == null || this.sliderView.getVisibility() != 0) {
            return;
        }
        this.sliderView.listener.onSelect();
    }
}
