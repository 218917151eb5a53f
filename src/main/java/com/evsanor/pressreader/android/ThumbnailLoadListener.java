/*
 * Reacts to an image being set in the order thumbnail: on landscape tablets it vertically centres
 * the image in its root on first layout, and when the thumbnail has no usable bitmap it shows the
 * logo placeholder and forces a service refresh.
 */
package com.evsanor.pressreader.android;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import com.evsanor.pressreader.android.view.OrderImageView;

final class ThumbnailLoadListener implements OrderImageView.ImageSetListener {
    final NewOrder order;

    ThumbnailLoadListener(NewOrder newOrder) {
        this.order = newOrder;
    }

    @Override
    public final void onImageSet(OrderImageView orderImageView) {
        View findViewById = this.order.findViewById(R.id.orderThumbnailRoot);
        // Only tablets in landscape with the root view present are adjusted.
        if (ScreenUtils.isTablet() && this.order.displayInfo.landscape && findViewById != null) {
            int measuredHeight = orderImageView.getMeasuredHeight();
            int measuredHeight2 = findViewById.getMeasuredHeight() - ScreenUtils.dpToPx(40);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) orderImageView.getLayoutParams();
            if (this.order.firstLayout) {
                // Centres in the root minus 40 dp; e.g. root 800 px, 40 dp = 80 px at density 2,
                // image 520 px gives (720 - 520) / 2 = 100; a taller image clamps to 0.
                layoutParams.topMargin = (int) Math.max(0.0f, ((float) (measuredHeight2 - measuredHeight)) / 2.0f);
            } else {
                layoutParams.topMargin = 0;
            }
            orderImageView.requestLayout();
        }
        Drawable drawable = this.order.thumbnail.getDrawable();
        // Counts as missing when there is no drawable or a BitmapDrawable with a null bitmap;
        // other drawable types count as present.
        if (drawable == null || ((drawable instanceof BitmapDrawable) && ((BitmapDrawable) drawable).getBitmap() == null)) {
            this.order.logoLoader.setVisibility(View.VISIBLE);
            this.order.logoLoader.setLogoVisibility(View.VISIBLE);
            // The logo is shown while its progress indicator is hidden but keeps its space
            // (INVISIBLE, not GONE).
            this.order.logoLoader.setLogoProgressVisibility(View.INVISIBLE);
            PressReaderApplication.instance.getServiceManager().forceRefresh();
        }
    }
}
