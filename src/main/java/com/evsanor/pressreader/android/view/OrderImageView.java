/*
 * Shows an issue thumbnail over a shadow background and keeps its companion overlays aligned with
 * it. The view starts invisible with a 200×200 placeholder filled with the main background colour.
 * It becomes visible only through setImageBitmap, which also notifies the listener and posts a
 * follow-up task 100 ms later. On layout it sizes the title overlay and hot-zone logo to the area
 * inside the shadow padding. setFrame scales the image matrix so the drawable's width fits that
 * same area.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;

public class OrderImageView extends ImageView
{
    public static interface ImageSetListener
    {
        public abstract void onImageSet(OrderImageView imageView);
    }

    ImageSetListener listener;

    private OrderHotZoneLogo hotZoneLogo;
    /**
     * Padding of the shadow drawable, read once in the constructor and used to inset the overlays
     * from the shadow border.
     */
    private final Rect shadowPadding = new Rect();

    /**
     * Public and assigned from outside; onLayout and invalidate skip it while it is null.
     */
    public OrderImageTitleLayout titleLayout;
    /**
     * The latest bitmap built by createBitmap. isPlaceholder compares against it by identity, so
     * only the most recent placeholder counts as empty.
     */
    private Bitmap emptyBitmap;
    
    public OrderImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setVisibility(INVISIBLE);
        PressReaderApplication.instance.getResources().getDrawable(R.drawable.issue_shadow).getPadding(shadowPadding);
        this.setBackgroundResource(R.drawable.issue_shadow);
        // Calls the base method directly to bypass this class's override. The view therefore stays
        // invisible and no listener fires for the initial placeholder.
        super.setImageBitmap(createBitmap(200, 200));
    }

    public void setListener(ImageSetListener listener)
    {
        this.listener = listener;
    }

    public void setHotZoneLogo(OrderHotZoneLogo ohz)
    {
        hotZoneLogo = ohz;
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        setVisibility(VISIBLE);
        super.setImageBitmap(bm);
        // A new bitmap may have a different size, so layout runs again and setFrame can rescale
        // the matrix.
        this.requestLayout();
        if(listener != null)
        {
            listener.onImageSet(this);
        }
        postDelayed(new PostImageSetRunnable(this), 100L);
    }

    @Override
    public void invalidate()
    {
        super.invalidate();
        // A redraw of the image also redraws the download indicator in the title overlay.
        if(titleLayout != null && titleLayout.getDownloadProgress() != null)
        {
            titleLayout.getDownloadProgress().invalidate();
        }
    }
    
    private Bitmap createBitmap(int width, int height)
    {
        // RGB_565 has no alpha, and the whole bitmap is filled with the background colour. Each
        // call replaces the stored placeholder reference.
        emptyBitmap = Bitmap.createBitmap(width, height , Bitmap.Config.RGB_565);
        Canvas c = new Canvas(emptyBitmap);
        c.drawColor(PressReaderApplication.instance.getResources().getColor(R.color.pressreader_main_background));
        return emptyBitmap;
    }
    
    /**
     * Sets empty image with specified size
     */
    public void setEmptyImage(int width, int height)
    {
        // Goes through the overriding setImageBitmap, so unlike the constructor's placeholder this
        // one makes the view visible and notifies the listener.
        setImageBitmap(createBitmap(width, height));
    }
    
    public OrderImageTitleLayout getOrderImageTitleLayout()
    {
        return titleLayout;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only when the frame changed and the width is positive. For example, left 10, right
        // 210 and shadow padding 4/6 give each overlay a leftMargin of 14 and a width of 190. The
        // casts require the overlays' parent to be a RelativeLayout.
        if(changed && (right - left) > 0)
        {
            if(titleLayout != null)
            {
                ((RelativeLayout.LayoutParams) titleLayout.getLayoutParams()).leftMargin = (left + shadowPadding.left);
                ((RelativeLayout.LayoutParams) titleLayout.getLayoutParams()).width = (right - left) - (shadowPadding.left + shadowPadding.right);
                titleLayout.requestLayout();
            }
            if(hotZoneLogo != null)
            {
                ((RelativeLayout.LayoutParams) hotZoneLogo.getLayoutParams()).leftMargin = (left + shadowPadding.left);
                ((RelativeLayout.LayoutParams) hotZoneLogo.getLayoutParams()).width = (right - left) - (shadowPadding.left + shadowPadding.right);
                hotZoneLogo.requestLayout();
            }
        }
    }
    
    public final boolean isPlaceholder()
    {
        if(getDrawable() == null)
        {
            //no picture
            return true;
        }
        // Only bitmap drawables are inspected; any other drawable type counts as a real image.
        if(getDrawable() instanceof BitmapDrawable)
        {
            BitmapDrawable bd = (BitmapDrawable) getDrawable();
            if(bd.getBitmap() == null)
            {
                return true;
            }
            if(emptyBitmap != null && bd.getBitmap() == emptyBitmap)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b)
    {
        // Applies only in MATRIX scale type with a positive intrinsic width, which also avoids a
        // division by zero. Width alone sets a uniform scale pivoted at the top-left corner. For
        // example, a 310 px frame with 5 px of padding on each side and a 600 px image gives 300 /
        // 600 = 0.5.
        if(getScaleType() == ScaleType.MATRIX && getDrawable() != null && getDrawable().getIntrinsicWidth() > 0)
        {
            Rect shadowPadding = new Rect();
            Resources res = PressReaderApplication.instance.getResources();
            res.getDrawable(R.drawable.issue_shadow).getPadding(shadowPadding);
    
            Matrix m = getImageMatrix();
            float scale = (r - l - shadowPadding.left - shadowPadding.right) / (float) getDrawable().getIntrinsicWidth();
            m.setScale(scale, scale, 0, 0);
            setImageMatrix(m);
        }
        return super.setFrame(l, t, r, b);
    }
}
