/*
 * RecyclerView decoration that draws the theme's listDivider drawable after each visible child.
 * getItemOffsets reserves room for it below each item (or to its right), and onDraw paints it into
 * that gap. Both switch on the same orientation field, so the two must stay in agreement.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * The only attribute read from the theme; index 0 of the TypedArray below refers to it.
     */
    private static final int[] ATTRS = new int[]{
        android.R.attr.listDivider,
    };

    private Drawable divider;
    private int orientation;

    public ListDividerDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        // The drawable is read before recycle(), because the TypedArray must not be used after it
        // is returned to the pool.
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();

        // 1 draws dividers below each child, anything else to the right of it
        orientation = 1;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // The bottom offset equals the divider's intrinsic height. For example, a 2 px divider
        // adds 2 px under every item, including the last.
        if (orientation == 1) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
    
    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 1) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // Dividers span the list's inner width, from the left padding to the width minus the right
        // padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts under the child's bottom margin and follows its rounded
            // translationY, so it moves with animating rows. For example, bottom 300, margin 8 and
            // translation 4.6 give top 313, and bottom 315 for a 2 px divider.
            final int top = child.getBottom() + params.bottomMargin + Math.round(android.support.v4.view.ViewCompat.getTranslationY(child));
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawVertical along the x-axis, using the child's right edge, right margin
            // and translationX.
            final int left = child.getRight() + params.rightMargin + Math.round(android.support.v4.view.ViewCompat.getTranslationX(child));
            final int right = left + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
