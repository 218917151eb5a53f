/*
 * Loads a page's background image from the current library item's pages directory and cuts it into
 * a grid of tiles. The tiles and tile size are stored on the page holder, and true is emitted so a
 * subscriber can redraw. Nothing is emitted if the image fails to load or the subscriber leaves
 * before splitting finishes.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.graphics.PageBitmaps;

import rx.Observable;
import rx.Subscriber;

final class TileSplitter implements Observable.OnSubscribe {
    final BaseRenderView.PageHolder holder;

    TileSplitter(final BaseRenderView.PageHolder holder) {
        this.holder = holder;
    }

    // Splits the page background image into a 3x3 grid of tiles
    @Override
    public final void call(final Object subscriber) {
        // The file name follows p, page number, _bg.jpg; e.g. page 3 gives p3_bg.jpg.
        Bitmap bitmap = PageBitmaps.loadEntryBitmap(
                PressReaderApplication.instance.getLibrary().currentItem.getPagesDir(),
                ("p" + holder.page.pageNumber + "_bg.jpg")
        );

        if (bitmap != null) {
            Subscriber subscriber1 = (Subscriber) subscriber;
            if (!subscriber1.isUnsubscribed()) {
                // Rows are indexed by i from top to bottom, and columns by j from left to right.
                Bitmap[][] bitmaps = new Bitmap[3][3];
                // Integer division drops remainders; e.g. a 1000x1300 image gives 333x433 tiles
                // and leaves the last pixel column and row out.
                int bHeight = bitmap.getHeight() / 3;
                int bWidth = bitmap.getWidth() / 3;
                // A single rect walks the grid: it steps right by one tile width per column, and
                // after each row it returns to the left edge and steps down one tile height.
                Rect rect = new Rect(0, 0, bWidth, bHeight);
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        // Leaving mid-split returns at once, so no tiles or sizes are stored and
                        // nothing is emitted.
                        if (subscriber1.isUnsubscribed()) {
                            return;
                        } else {
                            try {
                                bitmaps[i][j] = Bitmap.createBitmap(
                                        bitmap,
                                        rect.left,
                                        rect.top,
                                        rect.width(),
                                        rect.height()
                                );
                                rect.left = rect.left + bWidth;
                                rect.right = rect.right + bWidth;
                            } catch (OutOfMemoryError error) {
                                error.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    rect.left = 0;
                    rect.right = bWidth;
                    rect.top = rect.top + bHeight;
                    rect.bottom = rect.bottom + bHeight;
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
                // Tiles are stored before true is emitted, so the redraw that follows can draw
                // them.
                holder.backgroundTiles = bitmaps;
                holder.tileHeight = bHeight;
                holder.tileWidth = bWidth;
                subscriber1.onNext(true);
                subscriber1.onCompleted();
            }
        }
    }
}
