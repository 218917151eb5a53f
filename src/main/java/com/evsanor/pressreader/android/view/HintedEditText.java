/*
 * Remembers its right-hand compound drawable and consumes a touch-down on that drawable's area at
 * the right edge, but only while a click listener is set; any other touch goes to the normal
 * handling.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evsanor.pressreader.android.core.settings.ScreenUtils;

public class HintedEditText extends AppCompatEditText {

    public HintedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HintedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface DrawableClickListener {
    }

    private DrawableClickListener listener;

    private Drawable endDrawable;

    public void setHintedEditTextListener(final DrawableClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN && endDrawable != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // A copy of the bounds is grown to at least minTouchSize on each axis; a 24-pixel-wide
            // drawable against a minimum of 44 gets dx 20 and grows by 10 on each side.
            Rect bounds = new Rect(endDrawable.getBounds());
            int minTouchSize = ScreenUtils.dpToPx(44);
            if (bounds.width() < minTouchSize) {
                int dx = minTouchSize - bounds.width();
                bounds.left -= dx / 2f;
                bounds.right += dx / 2f;
            }
            if (bounds.height() < minTouchSize) {
                int dy = minTouchSize - bounds.height();
                bounds.top -= dy / 2f;
                bounds.bottom += dy / 2f;
            }
            // Only the enlarged width and height matter: the hit area runs from the view's width
            // minus that width to the right padding, over the height between the top and bottom
            // padding.
            if (x >= this.getWidth() - bounds.width()
                    && x <= this.getWidth() - this.getPaddingRight()
                    && y >= this.getPaddingTop()
                    && y <= this.getHeight() - this.getPaddingBottom()) {

                if (listener != null) {

                    return true;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);

        // Each call replaces the tracked drawable, so passing null on the right turns the hit area
        // off.
        endDrawable = right;
    }
}
