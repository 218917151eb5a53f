/*
 * Chooses which page region to move to for directional navigation and where to start. findNeighbor
 * keeps every other region lying in any requested direction, then reduces them to one. It prefers
 * regions whose span overlaps the current one across the direction of travel, then the smaller gap
 * from distance, and settles near-ties by edge alignment. findClosest returns the region nearest
 * the page's top-left corner. overlapsAxis, distance and corners are the shared geometry helpers.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class RegionFinder {
   /**
    * Held as passed; findNeighbor needs it non-null, while findClosest also accepts null or empty
    * and returns null.
    */
   private final List<PageRegion> regions;

   public RegionFinder(List<PageRegion> regions) {
      this.regions = regions;
   }

   /**
    * Direction flags may be combined; a region qualifies if it lies in any requested direction.
    */
   public final PageItem findNeighbor(PageItem current, boolean left, boolean right, boolean up, boolean down) {
      List<PageItem> candidates = new ArrayList<>();

      for (PageItem region : this.regions) {
         // Identity comparison, so only the current object itself is skipped, not a region with
         // equal bounds.
         if (region != current) {
            boolean matches = false;
            // Rightward needs a strictly larger left edge and a right edge not smaller; with the
            // current region spanning 10 to 50, a region from 20 to 60 qualifies but one from 10
            // to 60 does not.
            if (right && region.getBounds().right >= current.getBounds().right && region.getBounds().left > current.getBounds().left) {
               matches = true;
            }

            if (left && region.getBounds().right < current.getBounds().right && region.getBounds().left <= current.getBounds().left) {
               matches = true;
            }

            // Upward and downward mirror this on the top and bottom edges.
            if (up && current.getBounds().bottom >= region.getBounds().bottom && current.getBounds().top > region.getBounds().top) {
               matches = true;
            }

            if (down && current.getBounds().bottom <= region.getBounds().bottom && current.getBounds().top < region.getBounds().top) {
               matches = true;
            }

            if (matches) {
               candidates.add(region);
            }
         }
      }

      PageItem best = null;

      for (PageItem candidate : candidates) {
         boolean vertical = up || down;

         // The first candidate becomes best unconditionally; each later one replaces it only if it
         // wins.
         if (best != null) {
            // For up or down moves this compares left-right spans, for sideways moves top-bottom
            // spans.
            boolean bestOverlaps = overlapsAxis(vertical, best.getBounds(), current.getBounds());
            if (bestOverlaps != overlapsAxis(vertical, candidate.getBounds(), current.getBounds())) {
               // Prefer the item that lines up with the current one across the direction of travel
               if (bestOverlaps) {
                  candidate = best;
               }
            } else {
               double candidateDistance = distance(candidate.getBounds(), current.getBounds());
               double bestDistance = distance(best.getBounds(), current.getBounds());
               // Distances within 1 of each other count as a tie.
               if (Math.abs(candidateDistance - bestDistance) <= 1.0D) {
                  // On a tie, a candidate whose left edge (vertical moves) or top edge (sideways
                  // moves) is within 1 of the current one wins; otherwise the one whose edge is
                  // nearer the current one wins, with best kept on equal offsets.
                  if ((!vertical || !(Math.abs(current.getBounds().left - candidate.getBounds().left) <= 1.0D))
                          && (vertical || !(Math.abs(current.getBounds().top - candidate.getBounds().top) <= 1.0D))) {
                     if (vertical && Math.abs(current.getBounds().left - candidate.getBounds().left) <= 1.0D
                             || !vertical && Math.abs(current.getBounds().top - candidate.getBounds().top) <= 1.0D) {
                        candidate = best;
                     } else if (vertical) {
                        if (Math.abs(best.getBounds().left - current.getBounds().left) <= Math.abs(candidate.getBounds().left - current.getBounds().left)) {
                           candidate = best;
                        }
                     } else if (Math.abs(best.getBounds().top - current.getBounds().top) <= Math.abs(candidate.getBounds().top - current.getBounds().top)) {
                        candidate = best;
                     }
                  }
               } else if (candidateDistance != 0.0D) {
                  if (bestDistance == 0.0D) {
                     candidate = best;
                  } else if (candidateDistance > bestDistance) {
                     candidate = best;
                  }
               }
            }
         }

         best = candidate;
      }

      return best;
   }

   public final PageItem findClosest() {
      PageItem closest = null;
      if (this.regions != null && !this.regions.isEmpty()) {
         double closestDistance = 0.0D;

         // Distance is measured to the top-left corner of the page
         for (PageItem region : this.regions) {
            // Each region is measured against a 1x1 square at the origin; only a strictly smaller
            // distance replaces the pick, so the earliest of equally close regions wins.
            PageItem item = region;
            double itemDistance = distance(region.getBounds(), new RectF(0.0F, 0.0F, 1.0F, 1.0F));
            if (closest != null && !(closestDistance > itemDistance)) {
               item = closest;
               itemDistance = closestDistance;
            }

            closest = item;
            closestDistance = itemDistance;
         }
      }

      return closest;
   }

   /**
    * True compares left-right spans, false top-bottom spans. Disjoint spans never count.
    * Overlapping spans count unless their two overlap amounts differ by more than 1 and exactly
    * one is at most 1: spans 0-10 and 9.5-20 (0.5 and 20) do not count, while 0-10 and 5-20 (5 and
    * 20) do.
    */
   private static boolean overlapsAxis(boolean horizontal, RectF first, RectF second) {
      float firstOverlap;
      float secondOverlap;
      if (horizontal) {
         firstOverlap = first.right - second.left;
         secondOverlap = second.right - first.left;
      } else {
         firstOverlap = first.bottom - second.top;
         secondOverlap = second.bottom - first.top;
      }

      boolean overlaps = true;
      if (firstOverlap >= 0.0F && secondOverlap >= 0.0F) {
         if (Math.abs(firstOverlap - secondOverlap) > 1.0F) {
            boolean firstTouches;
            if (firstOverlap <= 1.0D) {
               firstTouches = true;
            } else {
               firstTouches = false;
            }

            boolean secondTouches;
            if (secondOverlap <= 1.0D) {
               secondTouches = true;
            } else {
               secondTouches = false;
            }

            if (firstTouches != secondTouches) {
               overlaps = false;
            }
         }

         return overlaps;
      } else {
         return false;
      }
   }

   /**
    * Returns 0 when the rectangles intersect or the first contains a corner of the second.
    * Otherwise it returns the vertical gap if their left-right spans overlap, else the horizontal
    * gap if their top-bottom spans overlap, else the shortest corner-to-corner distance. For
    * 0,0-10,10 and 13,14-20,20 no span overlaps, and corners 10,10 and 13,14 give 5.
    */
   private static double distance(RectF first, RectF second) {
      boolean touching;
      if (!RectF.intersects(first, second)) {
         boolean containsCorner = false;
         PointF[] secondCorners = corners(second);
         int count = secondCorners.length;
         int index = 0;

         while(true) {
            if(index >= count) {
               break;
            }

            PointF corner = secondCorners[index];
            if(first.contains(corner.x, corner.y)) {
               containsCorner = true;
               break;
            }

            ++index;
         }

         touching = containsCorner;
      } else {
         touching = true;
      }

      if (!touching) {
         if (overlapsAxis(true, first, second)) {
            if (first.top > second.bottom) {
               return (double)(first.top - second.bottom);
            }

            if (second.top > first.bottom) {
               return (double)(second.top - first.bottom);
            }
         }

         if (overlapsAxis(false, first, second)) {
            if (first.left > second.right) {
               return (double)(first.left - second.right);
            }

            if (second.left > first.right) {
               return (double)(second.left - first.right);
            }
         }

         PointF[] secondCorners = corners(second);
         PointF[] firstCorners = corners(first);
         double minDistance = 0.0D;

         for(int i = 0; i < firstCorners.length; ++i) {
            PointF firstCorner = firstCorners[i];

            for(int j = 0; j < secondCorners.length; ++j) {
               PointF secondCorner = secondCorners[j];
               double dx = Math.pow(firstCorner.x - secondCorner.x, 2.0D);
               double dy = Math.pow(firstCorner.y - secondCorner.y, 2.0D);
               double cornerDistance = Math.sqrt(dx + dy);
               if (cornerDistance == 0.0D) {
                  return 0.0D;
               }

               // 0 marks an unset minimum; a real 0 has already returned above.
               if (minDistance == 0.0D) {
                  minDistance = cornerDistance;
               } else {
                  minDistance = Math.min(cornerDistance, minDistance);
               }
            }
         }

         return minDistance;
      } else {
         return 0.0D;
      }
   }

   private static PointF[] corners(RectF rect) {
      return new PointF[]{new PointF(rect.left, rect.top), new PointF(rect.right, rect.top), new PointF(rect.left, rect.bottom), new PointF(rect.right, rect.bottom)};
   }
}
