/*
 * Renders the image tagged on the layout's image view at a size derived from the requested width
 * and may lay a translucent colour wash over it. On the main thread it shows the result scaled
 * through an image matrix. The untinted decode is kept in originalBitmap and cached in the
 * layout's bitmap cache under its Article2, while the possibly tinted copy is what is displayed.
 * Cancellation is checked before rendering, after rendering and before touching any view.
 */
package com.evsanor.pressreader.android.article;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evsanor.pressreader.android.core.pagedata.Article2;
import com.evsanor.pressreader.android.core.server.ArticleUtils;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

import java.io.File;

final class ThumbnailTask extends AsyncTask<Void, Void, Void> {
    final ArticleLayout layout;
    final int width;
    final int height;
    /**
     * Bitmap to display, replaced by the tinted copy when a tint is applied.
     */
    private Bitmap bitmap;
    /**
     * Untinted decode, the one stored in the cache.
     */
    private Bitmap originalBitmap;
    
    ThumbnailTask(ArticleLayout layout, int width, int height) {
        this.layout = layout;
        this.width = width;
        this.height = height;
    }
    
    @Override
    protected final Void doInBackground(Void[] params) {
        return loadThumbnail();
    }
    
    @Override
    protected final void onPostExecute(Void result) {
        if(!isCancelled()) {
            Article2 image = (Article2)layout.imageView.getTag();
            if (image.caption != null) {
                layout.imageTitleView.setVisibility(View.VISIBLE);
                layout.imageTitleView.setText(image.caption.text);
            }
            // MATRIX scale type lets the matrix below control scaling alone; an identity matrix is
            // used when nothing decoded.
            layout.imageView.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix matrix = new Matrix();
            if (this.bitmap != null) {
                // A bitmap smaller than the target on either axis is scaled by the target size over
                // its own size per axis, e.g. 300 wide for 600 gives 2.
                if (this.bitmap.getWidth() < this.width || this.bitmap.getHeight() < this.height) {
                    matrix.preScale(1f * (this.width) / this.bitmap.getWidth(), 1f * (this.height) / this.bitmap.getHeight());
                }
                else {
                    matrix.preScale(1f, 1f);
                }
                if (this.originalBitmap != null) {
                    layout.bitmapCache.put((Article2)layout.imageView.getTag(), this.originalBitmap);
                }
            }
            layout.imageView.setImageMatrix(matrix);
            layout.imageView.setImageBitmap(this.bitmap);
        }
    }

    private Void loadThumbnail() {
        if(!isCancelled()) {
            Article2 image = (Article2)this.layout.imageView.getTag();
            if(image != null) {
                int width = this.width;
                // Height keeps the source rectangle's aspect ratio, e.g. width 600 for a 300 by
                // 900 rectangle gives 1800.
                int height = (int)(1f * width * image.rect.height / image.rect.width);
                // Heights over 2400 are capped and the width is recomputed for the same ratio,
                // since 4 * 600 is 2400: a 100 by 1000 rectangle at width 600 first gives 6000,
                // then 2400 high by 240 wide.
                if(height > 2400) {
                    height = 2400;
                    width = (int)(1f * image.rect.width * 4 * 600 / image.rect.height);
                }
                File article = ArticleUtils.renderArticleImage(this.layout.pdfController, image, width, height);
                // Second check skips decoding and tinting when the task was cancelled during the
                // render.
                if(!isCancelled()) {
                    this.bitmap = BitmapFactory.decodeFile(article.getAbsolutePath());
                    this.originalBitmap = this.bitmap;
                    
                    try {
                        int background = Color.BLACK;
                        if (this.bitmap != null) {
                            // Upscaled means the decode is at least four times the source
                            // rectangle's width, e.g. 600 pixels for a 150 wide rectangle gives
                            // exactly 4.
                            boolean isUpscaled = 1f * this.bitmap.getWidth() / image.rect.width >= 4;
                            boolean hasCaption = image.caption != null && !TextUtils.isEmpty(image.caption.text);
                            boolean tint;
                            if (isUpscaled) {
                                // An upscaled image is tinted with its palette colour from
                                // Target.DARK_VIBRANT, or black when none is found.
                                Palette.Swatch backgroundSwatch = Palette.generate(this.bitmap).getSwatchForTarget(Target.DARK_VIBRANT);
                                background = backgroundSwatch != null ? backgroundSwatch.getRgb() : Color.BLACK;
                                tint = true;
                            }
                            else if (hasCaption) {
                                // A non-upscaled image with caption text is tinted with the
                                // default black.
                                tint = true;
                            }
                            else {
                                // Without a caption, tint only when the top of the image is light
                                Bitmap croppedBitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), Math.min(this.bitmap.getHeight(), ScreenUtils
                                        .dpToPx(100)));
                                Palette topBackgroundPalette = Palette.generate(croppedBitmap);
                                boolean isLightSwatch = false;
                                Palette.Swatch swatch = topBackgroundPalette.getSwatchForTarget(Target.LIGHT_MUTED);
                                if (swatch != null) {
                                    // Index 2 of the HSL array is lightness, so 0.5 or more counts
                                    // as light.
                                    isLightSwatch = swatch.getHsl()[2] >= 0.5f;
                                }
                                // Either the light muted or the light vibrant swatch being light
                                // is enough to tint; with neither swatch found there is no tint.
                                swatch = topBackgroundPalette.getSwatchForTarget(Target.LIGHT_VIBRANT);
                                if (swatch != null) {
                                    tint = isLightSwatch || swatch.getHsl()[2] >= 0.5f;
                                }
                                else {
                                    tint = isLightSwatch;
                                }
                            }
                            if (tint) {
                                // RGB_565 has no alpha channel, so the tinted copy is fully
                                // opaque.
                                Bitmap tempBitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(tempBitmap);
                                Paint paint = new Paint();
                                paint.setAntiAlias(true);
                                canvas.drawBitmap(this.bitmap, 0f, 0f, paint);
                                paint = new Paint();
                                paint.setAntiAlias(true);
                                paint.setColor(background);
                                // Alpha 50 of 255 lays roughly a 20 percent wash of the background
                                // colour over the whole image.
                                paint.setAlpha(50);
                                paint.setStyle(Paint.Style.FILL);
                                canvas.drawPaint(paint);
                                
                                this.bitmap = tempBitmap;
                            }
                        }
                    }
                    catch (Throwable e){
                        // Any failure in the palette work or tinting is printed and leaves the
                        // plain decode in bitmap, because the tinted copy is assigned only as the
                        // last step.
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
}
