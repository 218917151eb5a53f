/*
 * Click handler that asks the slider's section scroll view to move one arrow step, passing
 * direction code 66 to arrowScroll.
 */
package com.evsanor.pressreader.android.pageslider;

import android.view.View;

final class NextPageClickListener implements View.OnClickListener {
    final PageSliderView slider;

    NextPageClickListener(PageSliderView slider) {
        this.slider = slider;
    }

    public final void onClick(View view) {
        slider.sectionLayout.scrollView.arrowScroll(66);
    }
}
