/*
 * Holds the per-page state of a newspaper page view and draws the interactive layers over it. A
 * page is assigned through setPage, which releases the previous bitmaps, regions and overlays.
 * buildRegions then derives clickable regions from the page's articles, titles, captions, links
 * and media adgets, and buildOverlays derives comment bubbles. Subclasses draw the page and call
 * drawRegions and drawOverlays, which cull items against the visible canvas and record on-screen
 * rectangles in highlightRects. renderPage loads the page bitmaps and, for two-page sources,
 * merges the second into the first.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.SleepTimerActivity;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.graphics.PageBitmaps;
import com.evsanor.pressreader.android.core.pagedata.Adget;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.ArticleBounds;
import com.evsanor.pressreader.android.core.pagedata.NameValueEvent;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;
import com.evsanor.pressreader.android.core.pagedata.TextBlock;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class PageRenderer {
   public PageInfo page;
   /**
    * Volatile so a bitmap written on one thread is seen by others; release recycles both.
    */
   protected volatile Bitmap bitmap;
   protected volatile Bitmap secondBitmap;
   /**
    * Null until buildRegions runs and again after release, which lets buildRegions rebuild.
    */
   public List<PageRegion> regions;
   public ConcurrentLinkedQueue<CommentBubbleOverlay> overlays;
   /**
    * Compared with equals while drawing, so any region with the same bounds counts as selected.
    */
   PageItem selectedItem;
   protected volatile float scale = 1.0F;
   /**
    * Screen rectangles of the regions drawn in the last drawRegions call.
    */
   public final List<RectF> highlightRects = new ArrayList<>();
   protected PageIndexer loadTask;

   public abstract void setRenderCallback(BaseRenderView.RenderCallback callback);

   public abstract NewspaperView getView();

   protected abstract boolean isTwoPage();

   public PageRenderer() {
      this.loadTask = new PageIndexer(null);
   }

   public final void buildRegions() {
      // Builds at most once per assigned page; with no page, regions stays null.
      if (this.regions == null && this.page != null) {
         boolean hideContacts = PressReaderApplication.instance.getSettings().hideContacts();
         this.regions = new ArrayList<>();
         // A page with no articles, links or media still gets an empty, non-null list, so later
         // calls skip the rebuild.
         if (this.page.articles != null && this.page.articles.size() > 0 || this.page.links != null && this.page.links.size() > 0 || this.page.mediaRegions != null && this.page.mediaRegions.size() > 0) {
            if (this.page.articles != null) {
               for (Article article : this.page.articles) {
                  TextBlock textBlock = article.layout;
                  if (textBlock != null) {
                     List<ArticleBounds> rects = textBlock.rects;
                     if (rects != null && rects.size() > 0) {
                        for (ArticleBounds bounds : rects) {
                           // Each text rectangle becomes its own kind-0 region, all carrying the
                           // same article as data.
                           this.regions.add(new PageRegion(new RectF(bounds.toRect()), 0, article));
                        }
                     }
                  }

                  // The lead image is the article's first image region.
                  com.evsanor.pressreader.android.core.pagedata.Article2 photo = article.regions == null || article.regions.isEmpty() ? null : article.regions.get(0);
                  // Lead image, title and caption become kind-1 highlight regions; title and
                  // caption each use one rectangle united from all their rects.
                  if (photo != null && photo.rect != null) {
                     this.regions.add(new PageRegion(photo.rect.toRectF(1.0F), 1, photo));
                  }

                  if (article.title != null && !article.title.rects.isEmpty()) {
                     this.regions.add(new PageRegion(new RectF(Article.unionBounds(article.title.rects)), 1, article.title));
                  }

                  if (article.caption != null && !article.caption.rects.isEmpty()) {
                     this.regions.add(new PageRegion(new RectF(Article.unionBounds(article.caption.rects)), 1, article.caption));
                  }
               }
            }

            List<NameValueEvent> links = this.page.links;
            if (links != null && links.size() > 0) {
               for (NameValueEvent link : links) {
                  // Contact links are skipped when hidden; phone links also need telephony support
                  if (hideContacts && (link.type.equalsIgnoreCase("Phone") || link.type.equalsIgnoreCase("Email")
                          || link.type.equalsIgnoreCase("Url")) || link.type.equalsIgnoreCase("Phone")
                          && !ScreenUtils.hasTelephony) {
                     continue;
                  }

                  List<ArticleBounds> linkBounds = link.bounds;
                  if (linkBounds != null && linkBounds.size() > 0) {
                     for (ArticleBounds bounds : linkBounds) {
                        // A link with several rectangles yields one kind-1 region per rectangle.
                        this.regions.add(new PageRegion(new RectF(bounds.toRect()), 1, link));
                     }
                  }
               }
            }

            // Connectivity is checked only when regions are built, so adgets skipped here appear
            // only after release and a rebuild.
            if (NetworkMonitor.isConnected()) {
               List<Adget> mediaRegions = this.page.mediaRegions;
               if (mediaRegions != null) {
                  for (Adget adget : mediaRegions) {
                     this.regions.add(new PageRegion(new RectF(adget.getLayoutRect().toRect()), 3, adget));
                  }
               }
            }
         }
      }

   }

   public final void buildOverlays() {
      // Unlike regions, overlays are replaced on every call.
      this.overlays = new ConcurrentLinkedQueue<>();
      if (this.page != null && PressReaderApplication.instance.getConfig().isCommentingEnabled() && this.page.articles != null && this.page.articles.size() > 0) {
         for (Article article : this.page.articles) {
            // A bubble is made only for articles with comments and a non-null first layout
            // rectangle.
            if (article.commentCount > 0 && article.layout != null && article.layout.rects != null && !article.layout.rects.isEmpty() && article.layout.rects.get(0) != null) {
               this.overlays.add(new CommentBubbleOverlay(article));
            }
         }
      }

   }

   protected void setPage(PageInfo page) {
      // State is kept only when the same page is passed again and a bitmap is loaded; a new page,
      // or the same page with neither bitmap, releases everything first.
      if (this.page != page || this.bitmap == null && this.secondBitmap == null) {
         this.release();
         this.page = page;
      }

   }

   public void release() {
      // Cancels the indexer's running task through its flag; loadTask itself is not cleared.
      if (this.loadTask != null) {
         PageIndexer indexer = this.loadTask;
         if (indexer.currentTask != null) {
            indexer.currentTask.cancelled = true;
         }
      }

      this.selectedItem = null;
      if (this.bitmap != null) {
         this.bitmap.recycle();
         this.bitmap = null;
      }

      if (this.secondBitmap != null) {
         this.secondBitmap.recycle();
         this.secondBitmap = null;
      }

      if (this.regions != null) {
         this.regions.clear();
         this.regions = null;
      }

      if (this.overlays != null) {
         this.overlays.clear();
         this.overlays = null;
      }

      this.page = null;
   }

   /**
    * Hides comment bubbles and kind-0 text regions when PDF is unsupported and the issue layout is
    * not ready; every other item is visible. A NullPointerException along the activity, issue or
    * layout chain also hides the item.
    */
   static boolean isItemVisible(SleepTimerActivity activity, PageItem item) {
      boolean visible = false;

      try {
         // Article text regions and comment bubbles are shown only in PDF mode or when the view is ready
         if (!PressReaderApplication.isPdfSupported() && !((NewspaperView) activity).issue.layout.isReady()) {
            if (item instanceof CommentBubbleOverlay) {
               return visible;
            }

            if (item instanceof PageRegion && ((PageRegion)item).kind == 0) {
               return visible;
            }
         }

         visible = true;
      } catch (NullPointerException e) {
      }

      return visible;
   }

   private void drawItems(Collection<? extends PageItem> items, Canvas canvas, float offsetX, float offsetY, float scale, List<RectF> drawnRects) {
      if (drawnRects != null) {
         // Cleared even when nothing is drawn, so no rectangles from a previous call remain.
         drawnRects.clear();
      }

      if (items != null && !items.isEmpty() && this.page != null) {
         // Page origin on the canvas: offsetX 100, page left 50 and scale 2 put it at x 200.
         float pageX = offsetX + this.page.rect.left * scale;
         float pageY = offsetY + this.page.rect.top * scale;
         // The canvas rectangle shifted into scaled page space; with pageX 200 and width 1080 it
         // spans -200 to 880, matching the scaled bounds intersects compares.
         RectF visibleArea = new RectF(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight());
         visibleArea.offset(-pageX, -pageY);

         for (PageItem item : items) {
            if (isItemVisible(this.getView(), item) && item.intersects(visibleArea, scale)) {
               RectF drawn = item.draw(canvas, pageX, pageY, scale, item.equals(this.selectedItem));
               if (drawnRects != null && drawn != null) {
                  drawnRects.add(drawn);
               }
            }
         }
      }

   }

   protected final void drawRegions(Canvas canvas, float offsetX, float offsetY, float scale) {
      this.drawItems(this.regions, canvas, offsetX, offsetY, scale, this.highlightRects);
   }

   abstract void drawHighlight(Canvas canvas, float offsetX, float offsetY, float scale, boolean selected);

   protected final void drawOverlays(Canvas canvas, float offsetX, float offsetY, float scale) {
      this.drawItems(this.overlays, canvas, offsetX, offsetY, scale, null);
   }

   protected final Bitmap[] renderPage(int index) {
      // Needs page, its issue and library item set; in two-page mode slots 0 and 1 of the returned
      // array are read.
      Bitmap[] bitmaps = PageBitmaps.loadPageBitmaps(this.page.issue.libraryItem.getPagesDir(), index, this.isTwoPage());
      if (this.isTwoPage()) {
         try {
            // A first bitmap in any other config is redrawn into an RGB_565 copy, and the original
            // is recycled.
            if (bitmaps[0] != null && bitmaps[0].getConfig() != Bitmap.Config.RGB_565) {
               Bitmap converted = Bitmap.createBitmap(bitmaps[0].getWidth(), bitmaps[0].getHeight(), Bitmap.Config.RGB_565);
               Canvas canvas = new Canvas(converted);
               Paint paint = new Paint();
               paint.setColor(-16777216);
               canvas.drawBitmap(bitmaps[0], 0.0F, 0.0F, paint);
               bitmaps[0].recycle();
               bitmaps[0] = converted;
            }

            if (bitmaps[0] != null && bitmaps[1] != null) {
               // Draw the second layer onto the first, scaled to its width
               Canvas canvas = new Canvas(bitmaps[0] != null ? bitmaps[0] : bitmaps[1]);
               Matrix matrix = new Matrix();
               // When widths differ the second layer is scaled uniformly to the first's width;
               // 1000 over 500 gives a ratio of 2.
               if (bitmaps[0].getWidth() != bitmaps[1].getWidth()) {
                  float ratio = (float)bitmaps[0].getWidth() / bitmaps[1].getWidth();
                  matrix.postScale(ratio, ratio);
               }

               canvas.drawBitmap(bitmaps[1], matrix, new Paint());
               // After merging only slot 0 carries the page; slot 1 is recycled and set to null.
               bitmaps[1].recycle();
               bitmaps[1] = null;
            } else if (bitmaps[1] != null && bitmaps[1].getConfig() != Bitmap.Config.RGB_565) {
               Bitmap converted = Bitmap.createBitmap(bitmaps[1].getWidth(), bitmaps[1].getHeight(), Bitmap.Config.RGB_565);
               Canvas canvas = new Canvas(converted);
               Paint paint = new Paint();
               paint.setColor(-16777216);
               canvas.drawBitmap(bitmaps[1], 0.0F, 0.0F, paint);
               bitmaps[1].recycle();
               bitmaps[1] = converted;
            }
         } catch (OutOfMemoryError e) {
            // Keep the bitmaps as loaded when memory runs out
         }
      }

      // On an OutOfMemoryError the bitmaps are returned in whatever state the conversion reached.
      return bitmaps;
   }
}
