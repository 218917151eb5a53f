/*
 * Full-screen pager over a list of article image regions, paged by an ArticleGalleryAdapter built
 * in showImages. It also holds state that the adapter, the load tasks and ToggleDataListener read:
 * the PDF document used for rendering, a detached flag that stops pending loads, and a dataHidden
 * flag that shows or hides the caption overlay on every page.
 */
package com.evsanor.pressreader.android.article;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Window;

import com.evsanor.pressreader.android.core.pagedata.Article2;
import ep.odyssey.PdfDocument2;

import java.util.List;

public class ArticleGallery extends ViewPager {
	protected PdfDocument2 pdfController;
	private List<Article2> images;
    /**
     * Set once the pager leaves the window and never cleared; ThumbnailLoadTask and
     * ThumbnailDisplayTask drop their work when it is true.
     */
    boolean detached;
    boolean dataHidden;

    public ArticleGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void onDetachedFromWindow() {
        this.detached = true;
        super.onDetachedFromWindow();
    }
    /**
     * Uses the width of the window's visible frame, falling back to the screen width in pixels
     * when the frame is still empty (width 0). The cast means the context must be an Activity.
     */
    final int getImageMaxWidth() {
        Rect rect = new Rect();
        Window w = ((Activity) getContext()).getWindow();
        w.getDecorView().getWindowVisibleDisplayFrame(rect);
        int window_width = rect.width();
        int real_width = window_width == 0 ? getResources().getDisplayMetrics().widthPixels : window_width;
        return real_width;
    }

    public final void showImages(List<Article2> images, Article2 currentImage, android.support.v4.util.LruCache<Article2, Bitmap> bitmaps, PdfDocument2 pdfController) {
		this.pdfController = pdfController;
		this.images = images;
		setAdapter(new ArticleGalleryAdapter(this, images, bitmaps));
        // The start page is found by equals lookup; an image missing from the list yields index
        // -1.
        setCurrentItem(images.indexOf(currentImage));
	}

    protected static void notifyDataToggled() {

    }
}
