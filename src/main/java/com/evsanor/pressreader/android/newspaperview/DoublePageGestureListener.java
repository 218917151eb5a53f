/*
 * Turns single and double taps on a two-page spread into view actions. A confirmed single tap is
 * resolved to the left or right page renderer and converted from raw screen coordinates into
 * page-relative ones using the view's offsets, zoom scale and padding, and the visible window
 * frame when the window is not in layout-fullscreen mode. It is then passed to handleTap with the
 * smart-zoom setting and whether it fell inside the page. A double tap stops scrolling and either
 * reports that zoom is unavailable or delegates to handleDoubleTap.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.SleepTimerActivity;

final class DoublePageGestureListener implements GestureDetector.OnDoubleTapListener {
    final DoublePageNewspaperView view;

    DoublePageGestureListener(DoublePageNewspaperView view) {
        this.view = view;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        boolean handled = false;
        if (this.view.currentSpread != null) {
            // The left page is preferred as the width reference; a spread with only a right page
            // falls back to it.
            PageRenderer renderer = this.view.currentSpread.leftPage;
            if (renderer.page == null) {
                renderer = this.view.currentSpread.rightPage;
            }

            if (renderer.page != null && renderer.page.rect != null) {
                boolean insidePage = true;
                float x = event.getRawX() - this.view.offsetX;
                float pageWidth = renderer.page.rect.width;
                float scaledWidth = this.view.zoomScale * pageWidth;
                // Taps beyond the scaled width of the reference page go to the right page, shifted
                // into its coordinates; zoom 2 and page width 400 give 800, so x 950 becomes 150
                // on the right page.
                if (this.view.currentSpread.rightPage.page != null && x > scaledWidth) {
                    renderer = this.view.currentSpread.rightPage;
                    insidePage = true;
                    x -= scaledWidth;
                } else if (this.view.currentSpread.leftPage.page == null || this.view.currentSpread.rightPage.page == null) {
                    RectF pageRect;
                    if (this.view.currentSpread.leftPage.page != null) {
                        pageRect = this.view.currentSpread.leftPage.page.rect.toRectF(this.view.zoomScale);
                    } else {
                        pageRect = this.view.currentSpread.rightPage.page.rect.toRectF(this.view.zoomScale);
                    }

                    if (this.view.currentSpread.leftPage.page != null && !pageRect.contains(x, pageRect.top)) {
                        insidePage = false;
                    }

                    if (this.view.currentSpread.rightPage.page != null && !pageRect.contains(x - scaledWidth, pageRect.top)) {
                        insidePage = false;
                    }
                }

                Rect frame = new Rect();
                // Without the layout-fullscreen flag the visible frame offsets the touch position
                if ((((SleepTimerActivity)this.view.getContext()).getWindow().getDecorView().getSystemUiVisibility() & 1024) == 0) {
                    ((SleepTimerActivity)this.view.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                }

                // y is measured from the view's content area: raw y minus the frame top (0 when
                // the frame was not read), the top padding and the vertical offset.
                float y = event.getRawY() - frame.top - this.view.getPaddingTop() - this.view.offsetY;
                handled = this.view.handleTap(renderer, x, y, PressReaderApplication.instance.getSettings().isSmartZoom(), insidePage);
            }
        }

        return handled;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        boolean handled = false;
        this.view.stopScrolling();
        // Taps whose raw y lies within the top padding are ignored and report false.
        if (!(event.getRawY() <= (float)this.view.getPaddingTop())) {
            // Unzoomed pages that cannot zoom report it; otherwise the view handles the zoom.
            if (!this.view.isZoomed() && !this.view.isZoomable()) {
                this.view.onZoomUnavailable();
            } else {
                handled = this.view.handleDoubleTap(this.view.currentSpread, this.view.doubleTapScale, null, event.getRawX(), event.getRawY(), null);
            }
        }

        return handled;
    }
}
