/*
 * Creates missing page thumbnails for a list of pages. For each page it looks up the thumbnail
 * file at the slider item height and skips the page if that file exists. Otherwise it renders the
 * page into that file through PageBitmaps, then deletes the flag-false variant of the page's
 * thumbnail. The loop breaks whenever isNotReady reports true at one of its checks. Pages reached
 * after the cancelled flag is set are skipped without rendering.
 */
package com.evsanor.pressreader.android.pageslider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.graphics.PageBitmaps;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;

import java.io.File;
import java.util.List;

/**
 * Renders page thumbnails and saves them to disk
 */
final class PageThumbnailTask extends TaskExecutor.Task {
    final List pageEntries;
    final PageSliderView sliderView;

    PageThumbnailTask(PageSliderView sliderView, String id, List pageEntries) {
        super(id);
        this.sliderView = sliderView;
        this.pageEntries = pageEntries;
    }

    public final void run() {
        // The same width 0 and this height are used for both the file lookup and the render.
        int imageHeight = PressReaderApplication.instance.getResources().getDimensionPixelOffset(
                R.dimen.slider_item_image_height);
        for (int i = 0; i < pageEntries.size(); i++) {
            if (sliderView.isNotReady()) {
                break;
            }

            PageInfo pageEntry = (PageInfo) pageEntries.get(i);
            File thumbFile = sliderView.model.libraryItem.getPageThumbnail(true, pageEntry.pageNumber, 0, imageHeight);
            // A cancelled task uses continue, not break, so it still walks the rest of the list
            // but renders nothing.
            if (cancelled.get() || thumbFile.exists()) {
                continue;
            }
            if (sliderView.isNotReady()) {
                break;
            }

            PageBitmaps.RenderOptions options = new PageBitmaps.RenderOptions();
            options.resizeEnabled = true;
            options.document = sliderView.getPdfDocument();
            options.decodeOptions = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
            options.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

            if (cancelled.get() || sliderView.isNotReady()) {
                continue;
            }

            PageBitmaps.renderPage(thumbFile, sliderView.model.libraryItem, pageEntry.pageNumber,
                    sliderView.zipFile, 0, imageHeight, options);

            // Only after a render does this remove the file returned for flag false, and only if
            // it exists.
            if (sliderView.model != null) {
                File fallbackFile = sliderView.model.libraryItem.getPageThumbnail(false, pageEntry.pageNumber, 0,
                        imageHeight);
                if (fallbackFile != null && fallbackFile.exists()) {
                    fallbackFile.delete();
                }
            }
        }
    }
}
