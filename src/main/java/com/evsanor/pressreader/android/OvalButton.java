/*
 * Draws a round button background: one GradientDrawable set to an oval is the view's background,
 * and setColor recolours that same drawable in place.
 */
package com.evsanor.pressreader.android;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * Round image button of the social sign-in row: the provider icon on an oval filled with the
 * provider's colour.
 */
public class OvalButton extends AppCompatImageButton {
    private final GradientDrawable oval = new GradientDrawable();

    public OvalButton(Context context) {
        this(context, null);
    }

    public OvalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        oval.setShape(GradientDrawable.OVAL);
        setBackgroundDrawable(oval);
    }

    /**
     * Changes the fill of the shared oval; invalidate asks for a redraw so the new colour shows at
     * once.
     */
    public void setColor(int color) {
        oval.setColor(color);
        invalidate();
    }
}
