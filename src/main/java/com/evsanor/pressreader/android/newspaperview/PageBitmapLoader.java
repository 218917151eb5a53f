/*
 * Loads a page image for a render request as an RxJava source. It first tries a cache file keyed
 * by page number and scale; otherwise it renders the page and emits that result, then renders at
 * the requested scale into a new bitmap, writes it to the cache file and emits again. Each
 * emission passes through the tile manager's applyBitmaps. Work stops whenever the subscriber
 * unsubscribes or the request stops being current for the manager.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.File;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

final class PageBitmapLoader implements Observable.OnSubscribe {
    final BaseRenderView.TileManager holder;
    final BaseRenderView.RenderRequest request;

    PageBitmapLoader(final BaseRenderView.TileManager holder, final BaseRenderView.RenderRequest request) {
        this.holder = holder;
        this.request = request;
    }

    @Override
    public final void call(final Object subscriber) {
        Subscriber subscriber1 = (Subscriber) subscriber;
        // Nothing happens if the manager already shows another page.
        if (!subscriber1.isUnsubscribed() && this.holder.page.pageNumber == request.pageNumber) {
            File pdfCacheDir = holder.view.getPdfCacheDir();
            File file = new File(pdfCacheDir, String.valueOf(request.pageNumber));
            // The cache path is cache dir/page number/page-scale percent; e.g. page 4 at scale 1.5
            // gives 4/page-150. %.0f rounds the percentage, and Locale.US keeps the digits ASCII
            // on any device locale.
            File file1 = new File(file, String.format(Locale.US, "page-%.0f", request.scale * 100.0f));
            // Use the cached page image when one exists
            if (file1.exists() && file1.length() > 0L) {
                try {
                    System.currentTimeMillis();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 uses two bytes per pixel instead of four, which halves the memory
                    // the cached image takes.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap decodeFile = BitmapFactory.decodeFile(file1.getAbsolutePath(), options);
                    // A null decode or a caught error falls through to rendering the page, so an
                    // unreadable cache file does not stop the image from loading.
                    if (decodeFile != null) {
                        ((Subscriber) subscriber).onNext(this.holder.applyBitmaps(this.request, new Bitmap[]{decodeFile, null}));
                        ((Subscriber) subscriber).onCompleted();
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                }
            }
            if (!((Subscriber) subscriber).isUnsubscribed() && holder.isCurrent(request)) {
                // The holder's own page render is emitted before the scaled bitmap is produced.
                Bitmap[] bitmaps = holder.renderPage(request.pageNumber);
                subscriber1.onNext(holder.applyBitmaps(request, bitmaps));
                if (!subscriber1.isUnsubscribed() && holder.view.pdfSource.document != null && holder.isCurrent(request)) {
                    BaseRenderView.RenderRequest r = new BaseRenderView.RenderRequest(
                            request.pageNumber,
                            request.visibleRect,
                            request.scale
                    );
                    // The size is the document page size times the scale, truncated toward zero;
                    // e.g. a 600x800 page at scale 1.5 gives a 900x1200 bitmap.
                    int width = (int) (holder.view.pdfSource.document.getPageWidth(r.pageNumber) * r.scale);
                    int height = (int) (holder.view.pdfSource.document.getPageHeight(r.pageNumber) * r.scale);
                    // Allocation and rendering errors, including OutOfMemoryError, are caught and
                    // logged, so completion is still signalled afterward.
                    try {
                        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        // A new ARGB_8888 bitmap starts transparent, so it is filled white first
                        // and areas the renderer leaves untouched show as white.
                        new Canvas(createBitmap).drawColor(Color.WHITE);
                        if (!((Subscriber) subscriber).isUnsubscribed() && createBitmap != null) {
                            // The scaled bitmap is emitted only when renderToFile reports success.
                            if (holder.renderToFile(r, createBitmap, file1)) {
                                ((Subscriber) subscriber).onNext(holder.applyBitmaps(r, new Bitmap[]{createBitmap, null}));
                            }
                        } else {
                            // If the subscriber left during allocation, the new bitmap is recycled
                            // at once instead of being emitted.
                            if (createBitmap != null) {
                                createBitmap.recycle();
                            }
                        }
                    } catch (OutOfMemoryError error2) {
                        error2.printStackTrace();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                    ((Subscriber) subscriber).onCompleted();
                }
            }
        }
    }
}
