/*
 * Draws an optional title strip along the bottom of the view. setTitle builds a wrapped text
 * layout from the string, or drops it when the string is empty, and then asks for a redraw. onDraw
 * fills a fixed-height band at the bottom edge and paints the text inside it, centred vertically.
 * Both paints are static and shared by every instance; they are set up once from application
 * resources when the class loads, so the application instance must exist before first use.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

public class OrderImageTitle extends View
{
    /**
     * Text size is 13 sp on tablets and 10 sp otherwise. It is converted to pixels with the
     * display metrics at class load.
     */
    private static final TextPaint textPaint;
    private static final Paint titleBackgroundPaint = new Paint();
    
    static
    {
        titleBackgroundPaint.setAntiAlias(true);
        titleBackgroundPaint.setColor(PressReaderApplication.instance.getResources().getColor(R.color.newspaper_item_view_title_bg));
        titleBackgroundPaint.setStyle(Paint.Style.FILL);
        
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#CDC7C7"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ScreenUtils.isTablet() ? 13.0f : 10.0f, PressReaderApplication.instance.getResources().getDisplayMetrics()));
    }
    
    private StaticLayout titleLayout;
    
    public OrderImageTitle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        setBackgroundColor(0);
    }
    
    public void setTitle(String title)
    {
        // Cleared first so that a null or empty title leaves nothing for onDraw to paint.
        titleLayout = null;
        if(!TextUtils.isEmpty(title))
        {
            // Lines wrap at a fixed 320 dp whatever the view's own width is, with a spacing
            // multiplier of 1 and 1 px of extra spacing.
            titleLayout = new StaticLayout(title, textPaint, ScreenUtils.dpToPx(320), Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
        }
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        if(titleLayout != null)
        {
            Rect canvasRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
             
            // The band spans the full width and the bottom 44 dp of the canvas.
            canvas.drawRect(0, canvasRect.height() - getTitleHeight(),canvasRect.width(),canvasRect.height(), titleBackgroundPaint);
            
            int saveCount = canvas.save();
            // The x inset is 7 scaled by density. The y offset centres the text in the band: a 200
            // px canvas with an 88 px band and 40 px of text gives 112 + 24 = 136. Saving and
            // restoring keeps the translate from leaking into later drawing.
            canvas.translate(7*ScreenUtils.density, canvasRect.height() - getTitleHeight() + (getTitleHeight() - titleLayout.getHeight())/2);
            titleLayout.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    private float getTitleHeight()
    {
        return ScreenUtils.dpToPx(44);
    }
}
