/*
 * Handles render requests for a tile manager. A request that is current, not already rendered or
 * pending, and still the latest is rendered into a view-sized bitmap, which is then cropped into
 * the request's visible tiles; the request is recorded as rendered if any tile got a bitmap.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Bitmap;
import android.graphics.Rect;

import rx.Observer;

final class PageTileRenderer implements Observer {
    final BaseRenderView.TileManager holder;

    PageTileRenderer(final BaseRenderView.TileManager holder) {
        this.holder = holder;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onNext(final Object obj) {
        BaseRenderView.RenderRequest request = (BaseRenderView.RenderRequest) obj;
        // Requests equal to the rendered or pending one are skipped to avoid repeat work, and
        // requiring equality with latestRequest drops requests that have been superseded.
        if (request != null && holder.isCurrent(request)
                && holder.view.pdfSource != null && holder.view.pdfSource.document != null && !request.equals(holder.renderedRequest) &&
                !request.equals(holder.pendingRequest) && request.equals(holder.latestRequest)) {
            // The request stays pending for the duration of the render and is cleared afterward,
            // whether or not rendering succeeded.
            holder.pendingRequest = request;
            // This is the full page size at the request's scale (e.g. width 600 at scale 2 gives
            // 1200), which cropTile uses to place tiles; the render bitmap itself is view-sized.
            final int width = (int) (holder.view.pdfSource.document.getPageWidth(request.pageNumber) * request.scale);
            final int height = (int) (holder.view.pdfSource.document.getPageHeight(request.pageNumber) * request.scale);
            Bitmap bitmap = holder.obtainBitmap(holder.view.getWidth(), holder.view.getHeight());
            if (bitmap != null) {
                if (holder.renderTo(request, bitmap)) {
                    boolean flag2 = false;
                    if (request.tiles.size() > 0) {
                        for (BaseRenderView.Tile item : request.tiles) {
                            if (item.rect != null && Rect.intersects(request.visibleRect, item.rect)) {
                                item.bitmap = holder.cropTile(item, bitmap, request.visibleRect, width, height);
                                // Tracks whether at least one tile got a bitmap; only then, and
                                // only if the request is still current and not obsolete, is it
                                // recorded as rendered, so a request with no tiles produced can be
                                // processed again.
                                flag2 |= (item.bitmap != null);
                            }
                        }
                    }
                    if (flag2 && holder.page != null && holder.isCurrent(request) && !request.isObsolete()) {
                        holder.renderedRequest = request;
                    }
                }
            }
            holder.pendingRequest = null;
            holder.view.postInvalidate();
        }
    }

    @Override
    public final void onError(final Throwable throwable) {
        throwable.printStackTrace();
    }
}
