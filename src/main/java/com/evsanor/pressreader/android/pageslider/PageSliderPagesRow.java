/*
 * A single thumbnail cell in the page slider, holding the page number text, a section indicator
 * and a preview image for one page. PageSliderPagesRowPair.bindRow fills in the page, library
 * item, archive, section range and image width. updatePreview then loads or drops the thumbnail as
 * the cell becomes visible or hidden, handing the bitmap to the UI thread through
 * BitmapUpdateRunnable. The row owns the bitmap and recycles it when hidden or detached.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.graphics.PageBitmaps;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;

import java.io.File;
import java.util.zip.ZipFile;

public class PageSliderPagesRow extends LinearLayout {
    MyLibraryItem libraryItem;
    public PageInfo page;
    /**
     * Inclusive {first, last} page numbers of this row's section, used by updateVisibility.
     */
    int[] sectionRange;
    Bitmap bitmap;
    int imageWidth;
    PageSliderView sliderView;
    ZipFile zipFile;
    private final Handler handler;
    /**
     * True once a preview has been produced, including the blank placeholder; it stops repeat
     * loads while the row is visible.
     */
    private boolean imageLoaded;
    public final int itemPadding;
    final int imageHeight;
    final View root;
    public final View imagesLayout;
    public final View currentIndicator;
    public final TextView pageNumber;
    public final ImageView preview;

    public PageSliderPagesRow(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.page_slider_pages_row_item, this);
        this.itemPadding = PressReaderApplication.instance.getResources().getDimensionPixelSize(R.dimen.slider_item_padding);
        this.imageHeight = PressReaderApplication.instance.getResources().getDimensionPixelOffset(R.dimen.slider_item_image_height);
        this.root = findViewById(R.id.pageSliderRoot);
        this.imagesLayout = findViewById(R.id.imagesLayout);
        this.currentIndicator = findViewById(R.id.viewSliderCurrent);
        this.pageNumber = (TextView) findViewById(R.id.txtSliderPageNumber);
        this.preview = (ImageView) findViewById(R.id.imagePageSliderPreview);
        // Main-looper handler, so preview updates reach the ImageView on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        // Drops the bitmap and data references when the row leaves the window; the row must be
        // bound again before updatePreview can load.
        recycleBitmap();
        this.page = null;
        this.libraryItem = null;
        this.zipFile = null;
        super.onDetachedFromWindow();
    }

    public int getImageWidth() {
        return this.imageWidth;
    }

    /**
     * Adds to the existing padding rather than replacing it, so each call accumulates: a left
     * padding of 4 plus 8 becomes 12.
     */
    static void addPadding(View view, int left, int right) {
        view.setPadding(view.getPaddingLeft() + left, view.getPaddingTop(), view.getPaddingRight() + right, view.getPaddingBottom());
    }

    public final void updatePreview(boolean visible) {
        if (visible) {
            if (!this.imageLoaded) {
                try {
                    PageBitmaps.RenderOptions renderOptions = new PageBitmaps.RenderOptions();
                    renderOptions.cacheEnabled = true;
                    renderOptions.document = this.sliderView.getPdfDocument();
                    // When an archive is present the PDF document is not used, so rendering comes
                    // from the thumbnail file or the archive.
                    if (this.zipFile != null) {
                        renderOptions.document = null;
                    }
                    File pageThumbnail = this.libraryItem.getPageThumbnail(true, this.page.pageNumber, 0, this.imageHeight);
                    // Falls back to the other thumbnail variant only when there is no document and
                    // the first file is missing or empty. Otherwise the result is resized and
                    // decoded as RGB_565, which uses two bytes per pixel instead of four.
                    if (renderOptions.document == null && (!pageThumbnail.exists() || pageThumbnail.length() <= 0)) {
                        pageThumbnail = this.libraryItem.getPageThumbnail(false, this.page.pageNumber, 0, this.imageHeight);
                    } else {
                        renderOptions.resizeEnabled = true;
                        renderOptions.decodeOptions = new BitmapFactory.Options();
                        renderOptions.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                    }
                    Bitmap renderPage = PageBitmaps.renderPage(pageThumbnail, this.libraryItem, this.page.pageNumber, this.zipFile, 0, this.imageHeight, renderOptions);
                    // Marked loaded before the null check, so a failed render still counts as
                    // loaded and shows the placeholder.
                    this.imageLoaded = true;
                    if (renderPage == null) {
                        // Placeholder used when rendering yields nothing: a white bitmap sized
                        // slider_item_width by the row's image height.
                        renderPage = Bitmap.createBitmap(PressReaderApplication.instance.getResources().getDimensionPixelOffset(R.dimen.slider_item_width), this.imageHeight, Bitmap.Config.RGB_565);
                        new Canvas(renderPage).drawColor(-1);
                    }
                    new Matrix().setScale(1.0f, -1.0f);
                    this.bitmap = renderPage;
                    // The bitmap field is set before posting, because BitmapUpdateRunnable reads
                    // it when it runs.
                    this.handler.post(new BitmapUpdateRunnable(this));
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        } else {
            if (this.imageLoaded) {
                // Clears the ImageView before recycling, so it does not keep drawing a recycled
                // bitmap.
                this.preview.setImageBitmap(null);
                this.imageLoaded = false;
            }
            recycleBitmap();
        }
    }

    private void recycleBitmap() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    public final void updateVisibility(PageInfo pageInfo) {
        boolean z = false;
        if (this.sectionRange != null && pageInfo.pageNumber >= this.sectionRange[0] && pageInfo.pageNumber <= this.sectionRange[1]) {
            z = true;
        }
        // INVISIBLE keeps the indicator's space in the layout. The indicator shows only when the
        // given page lies inside this row's section range and this row's page has a non-empty
        // section name.
        this.currentIndicator.setVisibility((!z || this.page.sectionName == null || this.page.sectionName.length() == 0) ? View.INVISIBLE : View.VISIBLE);
    }
}
