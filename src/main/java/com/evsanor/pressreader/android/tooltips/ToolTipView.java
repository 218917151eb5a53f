/*
 * Tooltip bubble view that inflates a text field and four arrow images, tints the arrows, and
 * places itself next to a target rectangle. Placement tries candidate sides in order of
 * preference. For each side it shows the matching arrow, re-measures, and builds a candidate
 * rectangle, then accepts the first candidate that lies within the borders and overlaps no
 * occupied rectangle. The accepted rectangle is appended to the shared occupied list and applied
 * as layout margins, so several tooltips positioned with the same list avoid each other. If
 * nothing fits, the view hides itself.
 */
package com.evsanor.pressreader.android.tooltips;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ToolTipView extends RelativeLayout {
    public ImageView arrowUp;
    public ImageView arrowDown;
    public ImageView arrowLeft;
    public ImageView arrowRight;
    private TextView tipText;
    private final ImageView[] arrows;


    public ToolTipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.tool_tip_view, this);
        arrowUp = (ImageView) findViewById(R.id.toolTipArrowUp);
        arrowDown = (ImageView) findViewById(R.id.toolTipArrowDown);
        arrowLeft = (ImageView) findViewById(R.id.toolTipArrowLeft);
        arrowRight = (ImageView) findViewById(R.id.toolTipArrowRight);

        tipText = (TextView) findViewById(R.id.txtTip);

        // Kept as an array so the visibility and gravity resets can loop over all four arrows.
        arrows = new ImageView[] { arrowUp, arrowDown, arrowLeft, arrowRight };
        int sourceColor = getContext().getResources().getColor(R.color.tooltips_text_bg);
        for (ImageView imageView : arrows) {
            // MULTIPLY keeps the arrow shape and takes on the tooltip background colour. Every
            // arrow starts hidden until a placement picks one.
            imageView.setColorFilter(sourceColor, PorterDuff.Mode.MULTIPLY);
            imageView.setVisibility(GONE);
        }
    }

    public TextView getTextView() {
        return tipText;
    }

    public void setArrowVisibility(boolean left, boolean up, boolean right, boolean down) {
        setArrowVisibility(left, up, right, down, 0);
    }

    /**
     * Every arrow is hidden and its gravity reset first, so at most one arrow shows afterwards. If
     * several flags are true, the order up, down, left, right decides which arrow wins.
     */
    public void setArrowVisibility(boolean left, boolean up, boolean right, boolean down, int gravity) {
        for (View arrow : arrows) {
            arrow.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) arrow.getLayoutParams()).gravity = Gravity.NO_GRAVITY;
        }

        if (up) {
            arrowUp.setVisibility(View.VISIBLE);
        } else if (down) {
            arrowDown.setVisibility(View.VISIBLE);
        } else if (left) {
            arrowLeft.setVisibility(View.VISIBLE);
        } else if (right) {
            arrowRight.setVisibility(View.VISIBLE);
        }

        for (View arrow : arrows) {
            if (arrow.getVisibility() == View.VISIBLE) {
                ((LinearLayout.LayoutParams)arrow.getLayoutParams()).gravity = gravity;
            }
        }
        // Measures with unspecified specs (0 means size 0, mode UNSPECIFIED), so the measured size
        // includes the arrow that was just shown. findPlacement reads the result right after.
        measure(0, 0);
    }

    public final void positionTooltip(List<Rect> occupied, Rect target, Rect borders) {
        positionTooltip(occupied, target, borders, Placement.values());
    }

    public final void positionTooltip(List<Rect> occupied, Rect target, Rect borders, Placement[] expectedPlacement) {
        // A hidden tooltip or a null target is left as it is and adds nothing to the occupied
        // list.
        if (getVisibility() != VISIBLE || target == null) {
            return;
        }


        // The caller's order comes first, then the missing values follow in enum order, so every
        // side is tried. For example, [Right] becomes Right, TopStart, TopEnd, BottomStart,
        // BottomEnd, Left.
        List<Placement> placements = new ArrayList<>();
        Collections.addAll(placements, expectedPlacement);
        for (Placement placement : Placement.values()) {
            if (!placements.contains(placement)) {
                placements.add(placement);
            }
        }

        Placement[] placementsArray = placements.toArray(new Placement[placements.size()]);
        Rect placement = findPlacement(occupied, target, borders, placementsArray);
        if (placement != null) {
            // Mutates the caller's list, so it must be modifiable. Later tooltips then treat this
            // area as taken.
            occupied.add(placement);
            ((LayoutParams) getLayoutParams()).leftMargin = placement.left;
            ((LayoutParams) getLayoutParams()).topMargin = placement.top;
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * All rectangles share the coordinate space of target and borders. The arrow must be set
     * before the size is read, because each arrow changes the measured size. On return, the
     * visible arrow is the one for the returned rectangle.
     */
    private Rect findPlacement(List<Rect> occupied, Rect target, Rect borders, Placement[] expectedPlacement) {
        Rect placement;
        for (Placement place : expectedPlacement) {
            placement = null;
            // Example: target (100,200,300,250) with a measured size of 150x60 gives TopStart
            // (100,140,250,200), which sits above the target and is left-aligned with it.
            if (Placement.TopStart.equals(place)) {
                setArrowVisibility(false, false, false, true);
                placement = new Rect(target.left, target.top - getMeasuredHeight(), target.left + getMeasuredWidth(), target.top);
            } else if (Placement.TopEnd.equals(place)) {
                setArrowVisibility(false, false, false, true, Gravity.RIGHT);
                placement = new Rect(target.right - getMeasuredWidth(), target.top - getMeasuredHeight(), target.right, target.top);
            } else if (Placement.BottomStart.equals(place)) {
                setArrowVisibility(false, true, false, false);
                placement = new Rect(target.left, target.bottom, target.left + getMeasuredWidth(), target.bottom + getMeasuredHeight());
            } else if (Placement.BottomEnd.equals(place)) {
                setArrowVisibility(false, true, false, false, Gravity.RIGHT);
                placement = new Rect(target.right - getMeasuredWidth(), target.bottom, target.right, target.bottom + getMeasuredHeight());
            } else if (Placement.Left.equals(place)) {
                setArrowVisibility(false, false, true, false);
                placement = new Rect(target.left - getMeasuredWidth(), target.top, target.left, target.top + getMeasuredHeight());
            } else if (Placement.Right.equals(place)) {
                setArrowVisibility(true, false, false, false);
                placement = new Rect(target.right, target.top, target.right + getMeasuredWidth(), target.top + getMeasuredHeight());
            }

            // Accepts the first candidate in preference order that is not blocked.
            if (!isBlocked(occupied, placement, borders)) {
                return placement;
            }
        }

        // No free placement: slide the bottom-end position down until it is free or leaves the borders.
        setArrowVisibility(false, true, false, false, Gravity.RIGHT);
        placement = new Rect(target.right - getMeasuredWidth(), target.bottom, target.right, target.bottom + getMeasuredHeight());

        // The start position equals the rejected BottomEnd, so the first test is one pixel lower.
        // The loop stops once the rectangle leaves the borders. With a border bottom of 1000 and a
        // start bottom of 900, that takes at most 100 steps.
        while (borders.contains(placement)) {
            placement.top += 1;
            placement.bottom += 1;
            if (!isBlocked(occupied, placement, borders)) {
                return placement;
            }
        }

        return null;
    }

    /**
     * Blocked when the rectangle is not fully inside the borders or when it overlaps any occupied
     * rectangle. Rect.intersects needs a strict overlap, so rectangles that only share an edge do
     * not block.
     */
    private static boolean isBlocked(List<Rect> occupied, Rect tooltipBounds, Rect borders) {
        if (borders.contains(tooltipBounds)) {
            for (Rect rect : occupied) {
                if (Rect.intersects(rect, tooltipBounds)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Top and Bottom place the tooltip above or below the target, and Start and End align it with
     * the target's left or right edge. Left and Right place it beside the target, aligned to the
     * target's top.
     */
    public enum Placement {
        TopStart,
        TopEnd,
        BottomStart,
        BottomEnd,
        Left,
        Right
    }
}
