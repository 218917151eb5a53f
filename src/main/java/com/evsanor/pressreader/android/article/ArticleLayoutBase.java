/*
 * Base class for article views. It holds the bound article, its key, the current image and the PDF
 * document, and defines bind, refresh and updateTextSizes for subclasses. Text zoom is a static
 * level shared by all instances. It is read from settings when the class loads, kept between 1 and
 * 5, and saved on each change. Changing the level does not resize text; updateTextSizes must be
 * called to apply it.
 */
package com.evsanor.pressreader.android.article;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.Article2;
import ep.odyssey.PdfDocument2;

public abstract class ArticleLayoutBase extends FrameLayout {
    /**
     * Static, so a zoom change applies to every article view, but only once each one calls
     * updateTextSizes.
     */
    public static int				zoomLevel	= PressReaderApplication.instance.getSettings().getArticleZoomLevel();
    public Article					article;
    public String					articleKey;
    public Article2					currentImage;
    protected PdfDocument2			pdfController;
    public OnLayoutChangeListener listener;

    public ArticleLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Article getArticle() {
        return article;
    }

    public abstract void bind(Article article, String articleKey, Article2 currentImage);

    public abstract void updateTextSizes();

    public void resetScroll() {

    }

    public abstract void refresh();

    public void setPdfController(PdfDocument2 pdfController) {
        this.pdfController = pdfController;
    }

    public void setListener(OnLayoutChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false and saves nothing when already at 5; decreaseZoom does the same at 1.
     */
    public static boolean increaseZoom() {
        boolean updated = false;
        if (zoomLevel < 5) {
            zoomLevel++;
            PressReaderApplication.instance.getSettings().setArticleZoomLevel(zoomLevel);
            updated = true;
        }
        return updated;
    }
    public static boolean decreaseZoom() {
        boolean updated = false;
        if (zoomLevel > 1) {
            zoomLevel--;
            PressReaderApplication.instance.getSettings().setArticleZoomLevel(zoomLevel);
            updated = true;
        }
        return updated;
    }
    /**
     * Base views report no header image; ArticleLayout returns its header's layout height.
     */
    public int getTopImageHeight() {
        return 0;
    }

    public interface OnLayoutChangeListener {
        void onResize(int width, int height);
        void onScroll(int scrollX, int scrollY);
    }
}
