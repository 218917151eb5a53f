/*
 * Re-centres the slider's section labels by calling PageSliderView.centerSections when run; it
 * holds no state besides the slider it acts on.
 */
package com.evsanor.pressreader.android.pageslider;

final class PageSliderRefreshRunnable implements Runnable {
    final PageSliderView view;

    PageSliderRefreshRunnable(PageSliderView pageSliderView) {
        this.view = pageSliderView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.view.centerSections();
    }
}
