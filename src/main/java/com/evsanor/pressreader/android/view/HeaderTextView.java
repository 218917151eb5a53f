/*
 * Centres its text and draws a grey_13 line on each side of it at half the view's height.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;

public class HeaderTextView extends TextView {
    private final Paint paint = new Paint();

    public HeaderTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.grey_13));
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // The gaps come from the first line's width only: with width 300, text 100 and padding 10,
        // the left line ends at 90 and the right line starts at 210.
        int padding = getCompoundDrawablePadding();
        int textWidth = (int) getLayout().getLineMax(0);
        int top = getHeight()/2;
        canvas.drawLine(getPaddingLeft(), top, getWidth() / 2 - textWidth / 2 - padding, top, paint);
        canvas.drawLine(getWidth() / 2 + padding + textWidth / 2, top, getWidth() - getPaddingRight(), top, paint);

        canvas.save();
    }
}
