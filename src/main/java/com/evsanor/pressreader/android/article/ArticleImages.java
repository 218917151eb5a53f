/*
 * Builds the strip of an article's other images under the header. layoutImages gathers the
 * article's regions that have a rect and drops the current image. It splits the rest into tall
 * images (height >= width) and wide ones, then groups them into rows of one to three. addRows
 * turns each row into a horizontal LinearLayout of ImageViews, sizing each box and recording a
 * cover-size render size in its ImageSlot. An ImageLoadTask is then submitted, and the detached
 * flag, read through isCancelled, tells loads to stop.
 */
package com.evsanor.pressreader.android.article;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.Article2;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;
import ep.odyssey.PdfDocument2;

import java.util.ArrayList;
import java.util.List;

public class ArticleImages extends LinearLayout {
    /**
     * Set by this view's own detach and also by ArticleLayout when that layout detaches.
     */
    boolean detached;
    /**
     * Replaced wholesale by each layoutImages call; getImages reads it in row order.
     */
    List<ImageRow> rows = new ArrayList<ImageRow>();

    OnImageClickListener	listener;

    public static interface OnImageClickListener {
        public void onImageClick(final Article2 image);
    }
    /**
     * One visual row; slot order in items is left-to-right display order, which addAt relies on.
     */
    static final class ImageRow {
        public List<ImageSlot> items = new ArrayList<ImageSlot>();

        public ImageRow() {

        }

        public ImageRow(final Article2 item) {
            this.items.add(new ImageSlot(item));
        }

        public final void addAt(final int index, final Article2 item) {
            this.items.add(index, new ImageSlot(item));
        }

        public final void add(final Article2 item) {
            this.items.add(new ImageSlot(item));
        }
    }

    /**
     * displayWidth and displayHeight are the render size filled in by addRows, which can exceed
     * the on-screen box.
     */
    public static final class ImageSlot {
        public int displayWidth;
        public int displayHeight;
        public Article2 image;

        public ImageSlot(Article2 image) {
            this.image = image;
        }
    }

    public ArticleImages(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        this.detached = true;
        super.onDetachedFromWindow();
    }

    /**
     * True once the view has left the window or its layout stopped loading; loads then stop.
     */
    final boolean isCancelled() {
        return detached;
    }

    /**
     * With wide true it picks the widest rect, and on a tie it keeps the earlier one because the
     * comparison is strict. Otherwise it picks the largest area, where a tie also keeps the
     * earlier one through >=. The pick is removed from the list; an empty list returns null.
     */
    private static Article2 pollImage(final List<Article2> images, final boolean wide) {
        Article2 bestImage = null;
        for (final Article2 article2 : images) {
            if (wide) {
                bestImage = bestImage == null || bestImage.rect.width < article2.rect.width ? article2 : bestImage;
            } else {
                bestImage = bestImage != null && bestImage.rect.width * bestImage.rect.height >= article2.rect.width * article2.rect.height ? bestImage : article2;
            }
        }
        if (bestImage != null) {
            images.remove(bestImage);
        }

        return bestImage;
    }

    /**
     * A null article or region list gives an empty list. Entries without a rect are skipped, since
     * all later sizing divides by rect dimensions.
     */
    private static List<Article2> collectImages(final Article article) {
        final List<Article2> images = new ArrayList<Article2>();
        if (article == null || article.getRegions() == null) {
            return images;
        }
        for (final Article2 image : article.getRegions()) {
            if (image != null && image.rect != null) {
                images.add(image);
            }
        }
        return images;
    }

    /**
     * Returns a new list each call, so callers such as showGallery can insert into it freely.
     */
    public List<Article2> getImages() {
        final List<Article2> images = new ArrayList<Article2>();
        for (final ImageRow imageRow : rows) {
            for (final ImageSlot image : imageRow.items) {
                images.add(image.image);
            }
        }
        return images;
    }
    /**
     * Lays out the article's images other than the current one in rows of up to three
     * thumbnails and starts loading them.
     * @param article article
     * @param currentImage current image
     * @param pdfController pdf controller
     * @param displayWidth display width
     */
    public final void layoutImages(final Article article, final Article2 currentImage, final PdfDocument2 pdfController, final int displayWidth) {
        removeAllViews();

        rows = new ArrayList<ImageRow>();

        List<Article2> articleImages = collectImages(article);
        // The current image is shown as the header and is not repeated in the strip.
        articleImages.remove(currentImage);

        if (articleImages.isEmpty()) {
            return;
        }

        List<Article2> tallImages = new ArrayList<Article2>();
        List<Article2> wideImages = new ArrayList<Article2>();
        for (final Article2 article2 : articleImages) {
            if (article2.rect.height >= article2.rect.width) {
                tallImages.add(article2);
            } else {
                wideImages.add(article2);
            }
        }

        // Each branch removes at least one image, so the loop ends. Example with tall T1, T2, T3
        // (T2 widest) and wide W1, W2: five remain and no rows exist yet, so the tall branch gives
        // row [T1, T2, T3]. Two wide images remain, and the two-image branch gives [W1, W2].
        while (!tallImages.isEmpty() || !wideImages.isEmpty()) {
            // One image left gets a row to itself. After every third row, if the last row held
            // more than one image and at least three remain with one wide, the largest-area wide
            // image gets a full-width row.
            if (tallImages.size() + wideImages.size() <= 1
                    || (!wideImages.isEmpty() && tallImages.size() + wideImages.size() > 2 && rows.size() % 3 == 0 && rows.size() > 0 && rows.get(rows.size() - 1).items.size() > 1)) {
                rows.add(new ImageRow(pollImage(wideImages.isEmpty() ? tallImages : wideImages, false)));
                continue;
            }
            if (tallImages.size() + wideImages.size() <= 2) {
                ImageRow row = new ImageRow();
                // Mixed pair: wide on the left, tall on the right. Otherwise the loop takes two of
                // the same kind, tall first.
                if (wideImages.size() > 0 && tallImages.size() > 0) {
                    row.add(wideImages.remove(0));
                    row.add(tallImages.remove(0));
                }
                for (int i = 0; i < 2 && row.items.size() < 2; i++) {
                    if (!tallImages.isEmpty()) {
                        row.add(tallImages.remove(0));
                    } else if (!wideImages.isEmpty()) {
                        row.add(wideImages.remove(0));
                    }
                }
                rows.add(row);
            } else if (tallImages.size() >= 3) {
                final ImageRow row = new ImageRow();
                // The widest tall image goes in the middle slot, which addRows makes wider. The
                // next two tall images in list order go on its left and right.
                row.add(pollImage(tallImages, true));
                row.addAt(0, tallImages.remove(0));
                row.addAt(2, tallImages.remove(0));
                rows.add(row);
            } else if (wideImages.size() >= 2) {
                final ImageRow row = new ImageRow();
                row.add(wideImages.remove(0));
                row.add(wideImages.remove(0));
                rows.add(row);
            } else if (tallImages.size() + wideImages.size() > 1) {
                final ImageRow row = new ImageRow();
                if (!wideImages.isEmpty()) {
                    row.add(wideImages.remove(0));
                }
                if (!tallImages.isEmpty()) {
                    row.add(tallImages.remove(0));
                }
                if (row.items.size() < 2 && !tallImages.isEmpty()) {
                    row.add(tallImages.remove(0));
                }
                rows.add(row);
            }
        }
        // Views are built only after all rows are grouped, since each box's width depends on the
        // size of its row.
        addRows(displayWidth);

        if (!rows.isEmpty()) {
            PressReaderApplication.instance.getTaskExecutor().submit(new ImageLoadTask(this, "ArticleImagesThumbnails", pdfController));
        }
    }

    private void addRows(final int displayWidth) {
        for (int i = 0; i < rows.size(); i++) {
            final ImageRow row = rows.get(i);
            LinearLayout rowView = new LinearLayout(getContext(), null);
            rowView.setOrientation(HORIZONTAL);
            addView(rowView);
            for (int j = 0; j < row.items.size(); j++) {
                final ImageView imageView = new ImageView(getContext(), null);
                final ImageSlot slot = row.items.get(j);
                final Article2 image = slot.image;
                imageView.setTag(image);

                final int imageMargin = ScreenUtils.dpToPx(5);
                final int imageHeightDp = ScreenUtils.dpToPx(103);
                // Equal share of the width after gaps: 300 px in two boxes with a 5 px gap gives
                // (300 - 5) / 2 = 147 each.
                int imageWidth = (displayWidth - (row.items.size() - 1) * imageMargin) / row.items.size();
                int imageHeight = imageHeightDp;
                // In a three-image row the middle box gains 20dp and each side box loses 10dp, so
                // the row's total width is unchanged.
                if (row.items.size() == 3) {
                    if (j == 1) {
                        imageWidth += ScreenUtils.dpToPx(10) * 2;
                    } else {
                        imageWidth -= ScreenUtils.dpToPx(10);
                    }
                }
                // A lone image spans the full width with its own aspect-ratio height instead of
                // the fixed 103dp.
                if (row.items.size() == 1) {
                    imageWidth = displayWidth;
                    imageHeight = (int) (imageWidth * 1.0F * image.rect.height / image.rect.width);
                }
                slot.displayWidth = imageWidth;
                // Fit to the box width first; if that falls short of the box height, scale up to
                // the height instead so the image covers the box. Example with a 300x103 box: a
                // 400x100 rect gives 300x75, which is under 103, so the slot becomes 412x103.
                slot.displayHeight = (int) (slot.displayWidth * 1.0F * image.rect.height / image.rect.width);
                if (slot.displayHeight < imageHeight) {
                    slot.displayHeight = imageHeight;
                    slot.displayWidth = (int) (slot.displayHeight * 1.0F * image.rect.width / image.rect.height);
                }

                {
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    final Matrix matrix = new Matrix();
                    // The bitmap is scaled down only when its slot came out smaller than the box.
                    // Otherwise the identity matrix draws it unscaled from the top-left corner,
                    // and MATRIX mode clips any overflow.
                    if (slot.displayWidth < imageWidth || slot.displayHeight < imageHeight) {
                        matrix.preScale(slot.displayWidth * 1.0F / imageWidth, slot.displayHeight * 1.0F / imageHeight);
                    } else {
                        matrix.preScale(1, 1);
                    }
                    imageView.setImageMatrix(matrix);
                }

                LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                // The gap goes before every box except the first; each box gets a top margin,
                // which spaces the rows apart.
                if (j > 0) {
                    imageLayoutParams.leftMargin = imageMargin;
                }
                imageLayoutParams.topMargin = imageMargin;
                rowView.addView(imageView, imageLayoutParams);
                imageView.setOnClickListener(new ImageClickListener(this));
            }
        }
    }
}
