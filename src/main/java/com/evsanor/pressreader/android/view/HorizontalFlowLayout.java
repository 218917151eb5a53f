/*
 * Lays out children left to right in rows and wraps a child to a new row when the child, its
 * margins and the right padding would pass the available width. Measuring and layout walk the
 * children with the same wrapping rule, so a change to one loop must be made in the other, or the
 * measured height will not match the rows that are placed. Each row is as tall as its tallest
 * child plus vertical margins, and children sit at the top of their row.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class HorizontalFlowLayout extends RelativeLayout {

    public HorizontalFlowLayout(Context context) {
        super(context);
    }

    public HorizontalFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // RelativeLayout's pass measures the children, which the loop needs for their measured
        // sizes; the dimensions it sets are replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();
        // Used to know the max height of the views in a row
        int maxHeightInRow = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // GONE children take no space and do not affect wrapping.
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int childLeftMargin = 0;
            int childTopMargin = 0;
            int childRightMargin = 0;
            int childBottomMargin = 0;

            if (child.getLayoutParams() != null && child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                childLeftMargin = lp.leftMargin;
                childTopMargin = lp.topMargin;
                childRightMargin = lp.rightMargin;
                childBottomMargin = lp.bottomMargin;
            }

            //If this does not fit the row
            if (xpos + childLeftMargin + childWidth + childRightMargin + getPaddingRight() > widthSize) {
                // A child wider than a whole row still gets a row to itself; since maxHeightInRow
                // starts at 0, a first child that is too wide stays on the first row.
                xpos = getPaddingLeft(); // Move to next row
                ypos += maxHeightInRow; // Move down by row
                maxHeightInRow = childHeight + childTopMargin + childBottomMargin;
            } else {
                maxHeightInRow = Math.max(maxHeightInRow, childHeight + childTopMargin + childBottomMargin);
            }
            // Increment the positions
            xpos += childLeftMargin + childWidth + childRightMargin;
        }
        int realHeight = ypos + maxHeightInRow + getPaddingBottom();

        int measuredHeight;
        // The content height is used when the spec is UNSPECIFIED, or AT_MOST and the content is
        // shorter than the limit; otherwise the spec's size is used. The width is always the
        // spec's size.
        if ((MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) || (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) && (realHeight < heightSize)) {
            measuredHeight = realHeight;
        } else {
            measuredHeight = heightSize;
        }

        setMeasuredDimension(widthSize, measuredHeight);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();
        // Used to know the max height of the views in a row
        int maxHeightInRow = 0;

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int childLeftMargin = 0;
            int childTopMargin = 0;
            int childRightMargin = 0;
            int childBottomMargin = 0;

            if (child.getLayoutParams() != null && child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                childLeftMargin = lp.leftMargin;
                childTopMargin = lp.topMargin;
                childRightMargin = lp.rightMargin;
                childBottomMargin = lp.bottomMargin;
            }

            // If this does not fit the row
            if (xpos + childLeftMargin + childWidth + childRightMargin + getPaddingRight() > r - l) {
                xpos = getPaddingLeft(); // Move to next row
                ypos += maxHeightInRow; // Move down by row
                maxHeightInRow = childHeight + childTopMargin + childBottomMargin;
            } else {
                maxHeightInRow = Math.max(maxHeightInRow, childHeight + childTopMargin + childBottomMargin);
            }

            // Place the child, then increment the positions
            child.layout(xpos + childLeftMargin, ypos + childTopMargin, xpos + childLeftMargin + childWidth, ypos + childTopMargin + childHeight);
            xpos += childLeftMargin + childWidth + childRightMargin;
        }
    }
}
