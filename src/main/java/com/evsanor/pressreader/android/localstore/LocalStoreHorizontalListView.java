/*
 * Horizontal list for local-store pages. In Newsstand mode it overlaps items through a negative
 * divider, reverses the drawing order and corrects touch hit-testing for the overlap.
 * LocalStoreDetailedListBase.updateViewMode supplies the mode, divider width and trim through
 * setViewMode.
 */
package com.evsanor.pressreader.android.localstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.evsanor.pressreader.android.view.HListViewEx;

public class LocalStoreHorizontalListView extends HListViewEx {
    /**
     * Reused across pointToPosition calls.
     */
    private final Rect hitRect = new Rect();
    /**
     * Pixels cut from each side of a child's hit rect; its absolute value is used.
     */
    private int dividerOffset;
    private boolean newsstandMode;

    public LocalStoreHorizontalListView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * paramInt1 is the divider width, negative for overlap; paramInt2 is the hit trim. The custom
     * drawing order is on only in Newsstand mode.
     */
    public void setViewMode(boolean newsstandMode, int paramInt1, int paramInt2) {
        this.newsstandMode = newsstandMode;
        this.dividerOffset = paramInt2;
        setDividerWidth(paramInt1);
        setChildrenDrawingOrderEnabled(newsstandMode);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Reverses the order: with 5 children, slot 0 draws child 4, so the first child is drawn
        // last and lies on top.
        if (newsstandMode && i >= 0) return childCount - i - 1;
        return super.getChildDrawingOrder(childCount, i);
    }

    @Override
    public final int pointToPosition(int x, int y) {
        int result = super.pointToPosition(x, y);
        // overlapping newsstand items: check the neighbours with their overlap cut off
        if (newsstandMode && result >= 0 && getChildCount() > 1) {
            Rect hitRect = this.hitRect;
            int count = getChildCount();
            // Tries the left neighbour, then the right one, then the hit itself; the first whose
            // trimmed rect holds the point wins, e.g. rect 0..100 with trim 6 becomes 6..94.
            int[] offsets = new int[]{result - 1, result + 1, result};
            for (int offset : offsets) {
                // Positions are turned into child indexes by subtracting mFirstPosition, and any
                // off the screen are skipped; if none match, super's result is kept.
                int index = offset - mFirstPosition;
                if (index >= 0 && index < count) {
                    View child = getChildAt(index);
                    if (child.getVisibility() == View.VISIBLE) {
                        child.getHitRect(hitRect);
                        hitRect.left += Math.abs(dividerOffset);
                        hitRect.right -= Math.abs(dividerOffset);
                        if (hitRect.contains(x, y)) {
                            result = mFirstPosition + index;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

}
