/*
 * Lists what page layout code asks of its host: page count and current index, coordinate-to-page,
 * row and column lookups, zoom limits and steps, invalidation calls and the page renderers.
 */
package com.evsanor.pressreader.android.newspaperview;

import java.util.List;

public interface PageLayoutHost {
   int getPageCount();

   int getCurrentPageIndex();

   int findPageIndex(float x);

   boolean isSinglePageMode();

   float getMinZoom();

   float getMaxZoom();

   float getZoomStep(boolean zoomIn);

   void invalidateLayout();

   void invalidateLayers();

   int getRowAt(float y);

   int getColumnAt(float x);

   List<PageRenderer> getRenderers();

   int getViewCount();

   boolean isOutOfBounds(float offset);
}
