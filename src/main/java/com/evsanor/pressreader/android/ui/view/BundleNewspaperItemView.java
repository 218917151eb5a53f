/*
 * Newspaper thumbnail for bundle selection. It never shows the free or favorite icons, paints a
 * shared highlight drawable behind selected items, and tints the cover unless the item is hidden
 * or has no image.
 */
package com.evsanor.pressreader.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.localstore.LocalStoreNewspaperView;
import com.evsanor.pressreader.android.R;

public class BundleNewspaperItemView extends LocalStoreNewspaperView {

    /**
     * Static and shared by every instance, so its bounds are reset to the target rect right before
     * each draw. It reads resources from the application instance while the class loads, so that
     * instance must already exist.
     */
    protected static final Drawable selectedDrawable = PressReaderApplication.instance.getResources().getDrawable(R.drawable.bg_bundle_newspaper_selected).mutate();

    Publication item;
    boolean selected;
    boolean hidden;

    public BundleNewspaperItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean isShowFreeIcon() {
        return false;
    }

    @Override
    public final boolean isShowFavoriteIcon() {
        return false;
    }

    @Override
    public final void drawSelectionBackground(Canvas canvas, Rect r) {
        if (selected) {
            selectedDrawable.setBounds(r);
            selectedDrawable.draw(canvas);

            final int saveCount = canvas.save();
            canvas.translate(r.right - overlayPadding, r.top + overlayPadding);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public final void drawOverlay(Canvas canvas, Rect r) {
        // The tint paint covers the whole rect only when an image is present and the item is not
        // hidden; a hidden item or one without an image is drawn untinted.
        if (!hidden && image != null) {
            canvas.drawRect(r, tintPaint);
        }
    }
}
