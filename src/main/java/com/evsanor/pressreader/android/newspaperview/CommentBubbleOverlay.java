/*
 * Draws a rounded speech bubble with a downward arrow that shows an article's comment count,
 * anchored at the top-right corner of the article's first layout rect. The bubble is rendered once
 * into an offscreen bitmap and reused until the zoom scale or count no longer matches, then copied
 * onto the page canvas at the scaled position. The fill colour depends on whether the article has
 * more hates than likes. Hit testing and equality both use the unscaled bounds.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

public final class CommentBubbleOverlay implements PageItem {
    /**
     * All bubbles share these paints. The static block builds them from application resources, so
     * PressReaderApplication.instance must be set before this class loads.
     */
    private static final Paint hatePaint;
    private static final Paint likePaint = new Paint();
    private static final TextPaint textPaint;
    /**
     * Page-space rectangle taken from the article's first layout rect; draw and intersects
     * multiply it by the current scale.
     */
    final RectF bounds;
    final Article article;
    /**
     * Offscreen rendering of the bubble; it is recycled and replaced whenever the scale or count
     * cache key no longer matches.
     */
    Bitmap bitmap;
    private final int commentCount;
    /**
     * The scale and count the current bitmap was drawn with; a mismatch with either triggers a
     * redraw.
     */
    private int cachedCount;
    private float cachedScale;

    static {
        likePaint.setColor(PressReaderApplication.instance.getResources().getColor(R.color.comment_bubble_like));
        likePaint.setAntiAlias(true);
        hatePaint = new Paint();
        hatePaint.setColor(PressReaderApplication.instance.getResources().getColor(R.color.comment_bubble_hate));
        hatePaint.setAntiAlias(true);
        textPaint = new TextPaint();
        // Opaque white (-1 as ARGB), centred so that drawText's x is the bubble's midline.
        textPaint.setColor(-1);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public CommentBubbleOverlay(Article article) {
        this.article = article;
        this.commentCount = article.commentCount;
        // Requires at least one layout rect; only the first one anchors the bubble.
        this.bounds = new RectF(article.layout.rects.get(0).toRect());
    }

    /**
     * Returns null on every path; a zero comment count draws nothing.
     */
    @Override // com.evsanor.pressreader.android.newspaperview.PageItem
    public final RectF draw(Canvas canvas, float offsetX, float offsetY, float scale, boolean highlight) {
        int count = this.commentCount;
        if (count != 0) {
            render:
            if (this.cachedScale != scale || this.cachedCount != count || this.bitmap == null) {
                // Sizes scale with zoom and screen density: at scale 1 and density 2, padding is
                // 8px and the corner radius and arrow height are 4px each. The max keeps text from
                // dropping below 13dp, so at scale 0.5 and density 2 it stays 26px.
                float padding = scale * 4.0f * ScreenUtils.density;
                float cornerRadius = padding / 2.0f;
                float arrowSize = padding / 2.0f;
                float textSize = ScreenUtils.density * Math.max(13.0f, 13.0f * scale);
                String text = String.valueOf(this.commentCount);
                textPaint.setTextSize(textSize);
                Rect rect = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), rect);
                // Narrow text such as a single digit is widened to a square, so the bubble is
                // never thinner than it is tall.
                if (rect.width() < rect.height()) {
                    rect.right = rect.left + rect.height();
                }
                // The bubble box is the text plus padding on each side, with arrowSize of extra
                // height below for the pointer. Text of 20x20 with padding 8 and arrow 4 gives
                // 36x40.
                RectF rectF = new RectF(0.0f, 0.0f, (rect.width() + (2.0f * padding)), rect.height() + (2.0f * padding) + arrowSize);
                if (this.bitmap != null) {
                    this.bitmap.recycle();
                    this.bitmap = null;
                }
                // If allocation fails, the method returns with bitmap null and the cache key
                // unchanged, so the next draw tries again.
                try {
                    this.bitmap = Bitmap.createBitmap((int) Math.ceil(rectF.width()), (int) Math.ceil(rectF.height()), Bitmap.Config.ARGB_8888);
                    this.cachedScale = scale;
                    this.cachedCount = this.commentCount;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // skip rendering when the bitmap could not be allocated
                    return null;
                }
                Canvas canvas2 = new Canvas(this.bitmap);
                Path path = new Path();
                // The body excludes the bottom arrowSize strip. The triangle then runs from the
                // bottom-centre tip up to the body's lower edge, arrowSize to each side.
                path.addRoundRect(new RectF(0.0f, 0.0f, rectF.width(), rectF.height() - arrowSize), cornerRadius, cornerRadius, Path.Direction.CCW);
                path.moveTo(rectF.width() / 2.0f, rectF.height());
                path.lineTo((rectF.width() / 2.0f) - arrowSize, rectF.height() - arrowSize);
                path.lineTo((rectF.width() / 2.0f) + arrowSize, rectF.height() - arrowSize);
                path.lineTo(rectF.width() / 2.0f, rectF.height());
                path.close();
                // The hate colour is used only when hates strictly exceed likes; a tie uses the
                // like colour.
                canvas2.drawPath(path, this.article.hates > this.article.likes ? hatePaint : likePaint);
                // A baseline at padding plus text height places the glyphs inside the body, above
                // the arrow.
                canvas2.drawText(text, rectF.width() / 2.0f, padding + rect.height(), textPaint);
                canvas2.save();
            }
            // Centres the bitmap horizontally on the scaled right edge and puts its bottom (the
            // arrow tip) on the scaled top edge, then shifts it by the view offset.
            canvas.drawBitmap(this.bitmap, (this.bounds.right * scale) + offsetX - (this.bitmap.getWidth() / 2), (this.bounds.top * scale) + offsetY - this.bitmap.getHeight(), (Paint) null);
            return null;
        }
        return null;
    }

    @Override // com.evsanor.pressreader.android.newspaperview.PageItem
    public final boolean intersects(RectF rect, float scale) {
        // Scales a temporary copy because RectF.intersect overwrites its receiver with the
        // overlap, so bounds stays unscaled.
        return new RectF(this.bounds.left * scale, this.bounds.top * scale, this.bounds.right * scale, this.bounds.bottom * scale).intersect(rect);
    }

    @Override // com.evsanor.pressreader.android.newspaperview.PageItem
    public final Object getData() {
        return this.article;
    }

    @Override // com.evsanor.pressreader.android.newspaperview.PageItem
    public final RectF getBounds() {
        return this.bounds;
    }

    /**
     * Two overlays are equal when their unscaled bounds match, whatever their article or count.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof CommentBubbleOverlay) {
            return this.bounds.equals(((CommentBubbleOverlay) obj).bounds);
        }
        return false;
    }
}
