/*
 * Turns taps on the single-page view into page actions. A confirmed single tap is converted from
 * screen coordinates to page coordinates and passed to onPageTap together with the smart-zoom
 * setting. A double tap stops scrolling and either zooms to the double-tap scale at the tap point
 * or reports that zoom is unavailable.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.SleepTimerActivity;

final class SinglePageGestureListener implements GestureDetector.OnDoubleTapListener {
    final SinglePageNewspaperView view;

    SinglePageGestureListener(final SinglePageNewspaperView view) {
        this.view = view;
    }

    @Override
    public final boolean onSingleTapConfirmed(final MotionEvent event) {
        boolean pageTapped = false;
        // With no page set, or no page with a rect, the tap goes unhandled.
        if (view.pageSet != null) {
            PageRenderer renderer = view.currentItem.renderer;
            if (renderer.page != null && renderer.page.rect != null) {
                float originX = event.getRawX() - view.offsetX;
                Rect visibleFrame = new Rect();
                // The view's context must be a SleepTimerActivity, or the cast throws. Outside
                // layout-fullscreen mode the visible frame's top is subtracted from the raw y; in
                // fullscreen the frame stays empty, so its top is 0.
                int systemUiVisibility = ((SleepTimerActivity) view.getContext()).getWindow().getDecorView()
                        .getSystemUiVisibility();
                if ((systemUiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0) {
                    ((SleepTimerActivity) view.getContext()).getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(visibleFrame);
                }
                // For example, raw y 500, frame top 60, padding 10 and offsetY 30 give 400, and
                // the top offset is then subtracted in the call below.
                float originY = event.getRawY() - visibleFrame.top - view.getPaddingTop() - view.offsetY;
                pageTapped = view.onPageTap(renderer, originX, originY - view.getTopOffset(view.pageSet, view.displayMode),
                        PressReaderApplication.instance.getSettings().isSmartZoom(), true);
            }
        }

        return pageTapped;
    }

    @Override
    public final boolean onDoubleTapEvent(final MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onDoubleTap(final MotionEvent event) {
        boolean handled = false;
        view.stopScrolling();
        float topOffset = view.getTopOffset(view.pageSet, view.displayMode);
        // Taps at or above the top offset plus padding are left unhandled, so the area above the
        // page does not zoom.
        if (event.getRawY() <= topOffset + view.getPaddingTop()) {
            return false;
        }
        if (!view.isZoomed() && !view.isZoomable()) {
            view.onZoomUnavailable();
        } else {
            // The zoom call receives the raw x, while y is shifted up by the top offset.
            handled = view.zoom(view.currentItem, view.doubleTapScale, null, event.getRawX(), event.getRawY() - topOffset, null);
        }
        return handled;
    }
}
