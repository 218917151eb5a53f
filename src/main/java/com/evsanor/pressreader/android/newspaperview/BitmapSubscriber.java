/*
 * Receives rendered page bitmaps and installs them on the page holder in place of the previous
 * pair, which it recycles, then posts a redraw of the holder's view.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Bitmap;

import rx.Subscriber;

final class BitmapSubscriber extends Subscriber<Bitmap[]> {

    final BaseRenderView.PageHolder tileHolder;
    final BaseRenderView.RenderRequest request;

    BitmapSubscriber(final BaseRenderView.PageHolder tileHolder, final BaseRenderView.RenderRequest request) {
        this.tileHolder = tileHolder;
        this.request = request;
    }

    @Override
    public final void onNext(final Bitmap[] bitmaps) {
        // Results for a page the holder no longer shows are ignored, so a late render cannot
        // overwrite the current page's bitmaps.
        if (request != null && tileHolder.page != null && request.pageNumber == tileHolder.page.pageNumber
                && bitmaps != null) {
            Bitmap oldBitmap = tileHolder.bitmap;
            Bitmap oldSecondBitmap = tileHolder.secondBitmap;
            // The array needs at least two entries: index 0 is the primary bitmap and index 1 the
            // second one, and either may be null.
            tileHolder.bitmap = bitmaps[0];
            tileHolder.secondBitmap = bitmaps[1];
            if (tileHolder.bitmap != null) {
                // Scale maps bitmap pixels to page-rect units, e.g. a 1200-wide page rect and a
                // 600-pixel-wide bitmap give 2.0; the second bitmap is used when the first is
                // missing, and 1.0 when both are.
                tileHolder.scale =
                        (float) tileHolder.page.rect.width / tileHolder.bitmap.getWidth();
            } else {
                if (tileHolder.secondBitmap != null) {
                    tileHolder.scale =
                            (float) tileHolder.page.rect.width / tileHolder.secondBitmap.getWidth();
                } else {
                    tileHolder.scale = 1.0f;
                }
            }
            tileHolder.view.postInvalidate();
            // The old bitmaps are recycled only after the new ones are installed, so the holder no
            // longer references them when they are freed.
            if (oldBitmap != null) {
                oldBitmap.recycle();
            }
            if (oldSecondBitmap != null) {
                oldSecondBitmap.recycle();
            }

        }
    }

    @Override
    public final void onCompleted() {
        unsubscribe();
    }

    @Override
    public final void onError(final Throwable throwable) {
        throwable.printStackTrace();
    }
}
