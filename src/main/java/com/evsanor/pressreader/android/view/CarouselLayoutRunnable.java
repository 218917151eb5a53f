/*
 * Requests a new layout pass of the carousel each time this runnable is run.
 */
package com.evsanor.pressreader.android.view;

final class CarouselLayoutRunnable implements Runnable {
	final CarouselView carousel;

    CarouselLayoutRunnable(CarouselView carousel) {
        this.carousel = carousel;
    }

    @Override
    public final void run() {
        carousel.requestLayout();
    }
}
