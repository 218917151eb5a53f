/*
 * TextView that draws a light grey line across its full width just above the bottom edge, after
 * the normal text drawing.
 */
package com.evsanor.pressreader.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;

public class UnderlineTextView extends TextView {

    /**
     * Shared by every instance; the static block sets its color once from the application's
     * resources, so the application instance must exist before this class loads.
     */
    private static Paint underlinePaint = new Paint();

    static {
        underlinePaint.setColor(PressReaderApplication.instance.getResources().getColor(R.color.grey_light));
    }

    public UnderlineTextView(Context context) {
        super(context);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base text is drawn first, so the underline lands on top of it.
        super.onDraw(canvas);
        int w = getWidth();
        // The line sits two pixels above the bottom edge; for example, a view 40 pixels tall draws
        // it at y 38.
        int y = getHeight() - 2;
        canvas.drawLine(0, y, w, y, underlinePaint);
        canvas.save();
    }
}
