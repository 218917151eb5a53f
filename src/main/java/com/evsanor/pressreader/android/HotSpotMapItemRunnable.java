package com.evsanor.pressreader.android;

/**
 * Deferred end of a press: clears the listener's highlight, then fires onTapped with the
 * listener's own view and marker, but only if clearHighlight returned true.
 */
final class HotSpotMapItemRunnable implements Runnable {
    final HotSpotMapActivity.InfoWindowHolder.PressHighlightListener item;

    HotSpotMapItemRunnable(HotSpotMapActivity.InfoWindowHolder.PressHighlightListener highlightListener) {
        item = highlightListener;
    }

    @Override
    public final void run() {
        if (item.clearHighlight()) {
            item.onTapped(item.view, item.marker);
        }
    }
}
